/*
 * Checks that BackgroundTheme, LineSpacing and FlipMode each map their stored index back to the
 * same constant through getEnum. It also checks the fallbacks for indexes out of range: 9 gives
 * BackgroundTheme.ZERO and -1 gives LineSpacing.L.
 */
package com.pelsatra.reader.read.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pelsatra.reader.read.type.FlipMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsEnumsTest {

    @Test
    public void storedIndexesMapToSettingsAndBack() {
        for (BackgroundTheme theme : BackgroundTheme.values()) {
            assertEquals(theme, BackgroundTheme.getEnum(theme.getIndex()));
            // Each theme's text color must differ from its background, or the text would not show.
            assertNotEquals(theme.getBackgroundColor(), theme.getTextColor());
        }
        for (LineSpacing spacing : LineSpacing.values()) {
            assertEquals(spacing, LineSpacing.getEnum(spacing.getIndex()));
        }
        for (FlipMode mode : FlipMode.values()) {
            assertEquals(mode, FlipMode.getEnum(mode.getIndex()));
        }
        // FOUR's stored index is 4, the value that getEnum reads back.
        assertEquals(4, BackgroundTheme.FOUR.getIndex());
        assertEquals(BackgroundTheme.ZERO, BackgroundTheme.getEnum(9));
        assertEquals(LineSpacing.L, LineSpacing.getEnum(-1));
        // Wider spacing takes less off the text size, so L leaves the biggest gap.
        assertTrue(LineSpacing.L.getOffset() < LineSpacing.M.getOffset()
                && LineSpacing.M.getOffset() < LineSpacing.S.getOffset());
    }
}
