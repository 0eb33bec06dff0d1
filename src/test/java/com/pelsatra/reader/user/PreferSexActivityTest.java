/*
 * Checks that a first tap on the girl option in PreferSexActivity stores 2 under KEY_PREFER_SEX,
 * marks the choice as set, starts MainActivity and finishes the screen.
 */
package com.pelsatra.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferSexActivityTest {

    @Test
    public void theFirstChoiceIsKeptAndOpensTheMainScreen() {
        PreferSexActivity activity = Robolectric.buildActivity(PreferSexActivity.class).setup().get();
        activity.findViewById(R.id.girl).performClick();

        assertEquals(2, PrefsUtils.getInt(AppConstants.globalPrefs, "KEY_PREFER_SEX"));
        assertTrue(PrefsUtils.getBoolean(AppConstants.globalPrefs, "KEY_PREFER_SEX_SET"));
        // getNextStartedActivity reads the intent Robolectric recorded rather than a real launch,
        // so MainActivity is never created here.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
