/*
 * Builds the about screen and checks that it shows the manifest's version name, and that tapping
 * the logo starts an ACTION_VIEW intent for the web site's address.
 */
package com.torlerex.twentymm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torlerex.twentymm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndTheLogoOpensTheWebSite() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // the manifest's versionName
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        // The click is only recorded as a started intent in the shadow, and no browser opens.
        about.findViewById(R.id.torlerex_logo).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.torlerex.example/", browser.getDataString());
    }
}
