/*
 * Int constants for the measurement system, as stored by AppPreferences.setMeasureSystem and
 * returned by getMeasureSystem.
 */
package com.torlerex.twentymm.data;

public final class MeasureSystem {
    public static int METRIC = 0;
    public static int IMPERIAL = 1;
}
