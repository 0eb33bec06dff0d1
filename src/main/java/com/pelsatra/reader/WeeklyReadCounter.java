/*
 * Clears the stored weekly read count when a new week begins, tracking the week through a week
 * number saved in global preferences.
 */
package com.pelsatra.reader;

import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.util.PrefsUtils;

import java.util.Calendar;
import java.util.Date;

public class WeeklyReadCounter implements AppConstants {

  public static void resetWeeklyReadTimes() {
    Date date = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int old_weekofyear = PrefsUtils.getInt(globalPrefs, "WEEK_OF_YEAR");
    int new_weekofyear = calendar.get(Calendar.WEEK_OF_YEAR);
    // Any change in the week number clears the count, e.g. a stored 14 with today in week 15.
    if(old_weekofyear != new_weekofyear){
      PrefsUtils.putInt(globalPrefs, "WEEK_OF_YEAR", new_weekofyear);
      PrefsUtils.remove(globalPrefs, "WEEK_READ_TIMES");
    }
  }

  public static void resetWeeklyReadTimesOnMonday() {
    Date date = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int todayIntWeek = calendar.get(Calendar.DAY_OF_WEEK);
    // DAY_OF_WEEK 2 is Calendar.MONDAY, so each call on a Monday records the week and clears the
    // count regardless of what was stored.
    if (todayIntWeek == 2) { // 周一
      int new_weekofyear = calendar.get(Calendar.WEEK_OF_YEAR);
      PrefsUtils.putInt(globalPrefs, "WEEK_OF_YEAR", new_weekofyear);
      PrefsUtils.remove(globalPrefs, "WEEK_READ_TIMES");
    }
  }
}
