/*
 * Checks TimeUtils with times relative to currentSeconds. formatTimeAgo steps from just-now
 * through minutes, hours, days and months to a plain date. formatDate and parseDate round-trip,
 * and isSameDay is tested at calendar-day edges.
 */
package com.pelsatra.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void formatTimeAgoStepsThroughUnitsThenFallsBackToTheDate() {
        int now = TimeUtils.currentSeconds();
        assertEquals("刚刚", TimeUtils.formatTimeAgo(now - 30));
        // A time ten minutes ahead also reads as 刚刚, so a future time gives no negative age.
        assertEquals("刚刚", TimeUtils.formatTimeAgo(now + 600));
        assertEquals("5分钟前", TimeUtils.formatTimeAgo(now - 300));
        assertEquals("2小时前", TimeUtils.formatTimeAgo(now - 7200));
        assertEquals("3天前", TimeUtils.formatTimeAgo(now - 3 * 86400));
        // 61 days back is expected as 2个月前. At 300 days back the month steps end and the result
        // falls back to the yyyy-MM-dd date.
        assertEquals("2个月前", TimeUtils.formatTimeAgo(now - 61 * 86400));
        int old = now - 300 * 86400;
        assertEquals(TimeUtils.formatTimestamp(old, "yyyy-MM-dd"), TimeUtils.formatTimeAgo(old));
    }

    @Test
    public void formattedDateParsesBackToThatDay() {
        long millis = System.currentTimeMillis();
        String day = TimeUtils.formatDate(millis);
        long parsed = TimeUtils.parseDate(day).getTime();
        assertTrue(parsed <= millis && millis - parsed < 86400000L);
        assertEquals(day, TimeUtils.formatDate(parsed));
        assertNull(TimeUtils.parseDate("not a date"));
    }

    @Test
    public void sameDayComparesSecondsByCalendarDay() {
        // parseDate gives that day's local midnight, so 86399 seconds later is the same day, while
        // +86400 or -1 second crosses into another day.
        int midnight = (int) (TimeUtils.parseDate("2024-03-05").getTime() / 1000);
        assertTrue(TimeUtils.isSameDay(midnight, midnight + 86399));
        assertFalse(TimeUtils.isSameDay(midnight, midnight + 86400));
        assertFalse(TimeUtils.isSameDay(midnight, midnight - 1));
    }
}
