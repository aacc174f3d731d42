/*
 * Translates a numeric id according to the device's default locale, which is read fresh on every
 * call.
 */
package com.torlerex.twentymm.data;

import java.util.Locale;

public final class LocaleIdMapper {
    // Swaps certain ids for their German or US/Canadian counterparts; other ids pass through unchanged.
    public static int mapForLocale(int id) {
        Locale locale = Locale.getDefault();
        // Compares only the lowercased language code, so German matches in any country. This
        // branch is tested before the US/Canada one.
        if (locale.getLanguage().toLowerCase().equals("de")) {
            // Each id is remapped at most once, because break ends the switch after one case:
            // under German, 20 becomes 14 and stays 14 rather than going on to 2.
            switch (id) {
            case 14:
                id = 2;
                break;
            case 20:
                id = 14;
                break;
            case 9:
                id = 3;
                break;
            case 18:
                id = 19;
                break;
            }
        } else if (locale.equals(Locale.US) || locale.equals(Locale.CANADA)) {
            switch (id) {
            case 14:
                id = 4;
                break;
            case 20:
                id = 15;
                break;
            case 9:
                id = 8;
                break;
            case 18:
                id = 7;
                break;
            }
        }
        return id;
    }
}
