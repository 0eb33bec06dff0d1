/*
 * Checks that ReaderSettings keeps night mode and background in the global prefs. With background
 * 2 chosen, turning night mode on stores background 4 and makes ReaderSettings.background FOUR.
 * Once night mode is off again, setBackground(2) is both stored and applied as TWO.
 */
package com.pelsatra.reader.read.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.read.model.BackgroundTheme;
import com.pelsatra.reader.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class ReaderSettingsTest {

    @Test
    public void nightModeStoresItsBackgroundAndADayColourCanBeChosenAfterIt() {
        ReaderSettings.setBackground(2);
        ReaderSettings.setNightMode(true);
        assertTrue(PrefsUtils.getBoolean(AppConstants.globalPrefs, "KEY_NIGHT_MODE"));
        assertEquals(4, PrefsUtils.getInt(AppConstants.globalPrefs, "KEY_BACKGROUND"));
        assertEquals(BackgroundTheme.FOUR, ReaderSettings.background);

        // Night mode is turned off before 2 is chosen again, so this checks that a day colour
        // still applies after night mode was on.
        ReaderSettings.setNightMode(false);
        ReaderSettings.setBackground(2);
        assertEquals(BackgroundTheme.TWO, ReaderSettings.background);
        assertEquals(2, PrefsUtils.getInt(AppConstants.globalPrefs, "KEY_BACKGROUND"));
    }
}
