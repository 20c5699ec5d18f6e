/*
 * Turns timestamps and Dates into display strings: fixed patterns, relative phrases, time left and
 * ages. Each formatting overload ends in format(String, Date), so all output uses SimpleDateFormat
 * with the default locale and time zone. when, formatDayTime and durationTime read
 * System.currentTimeMillis themselves, and getAgeByBirthday reads the current Calendar. Their
 * results therefore change with the time of the call.
 */
package cc.galbetro.zhishangquan_android.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormater {

    public static final String FORMARTER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMARTER_DATE = "yyyy年MM月dd日";
    public static final String FORMARTER_DATE_HYPHEN = "yyyy-MM-dd";

    /**
     * Pattern used by the one-argument format(Date) and format(long) overloads.
     */
    public static final String FORMARTER_DETAULT = "yyyy年MM月dd日 HH:mm:ss";
    public static final String FORMARTER_DATE_MIN = "yyyy年MM月dd日 HH:mm";

    /**
     * when() puts a count before the minute and hour suffixes, giving "5分钟前", and puts the
     * yesterday label before a time.
     */
    public static final String TIME_NOW = "刚刚";
    public static final String TIME_MIN_AGO = "分钟前";
    public static final String TIME_HALF_HOUR = "半个小时前";
    public static final String TIME_HOUR = "小时前";
    public static final String TIME_YESTERDAY = "昨天";
    public static final String TIME_YESTERDAY_BEFORE = "前天";
    public static final String TIME_DAY = "天前";

    public static String format(Date date) {
        return format(FORMARTER_DETAULT, date);
    }

    public static String format(long timeInMils) {
        return format(FORMARTER_DETAULT, new Date(timeInMils));
    }

    /**
     * Shows only the hour and minute, with no date part.
     */
    public static String formatWithoutYear(long timeInMils) {
        return format("HH:mm", new Date(timeInMils));
    }
    public static String formatWithoutYear(Date date) {
        return format("HH:mm", date);
    }

    public static String formatWithDate(long timeInMils) {
        return format(FORMARTER_DATE, timeInMils);
    }

    public static String formatWithLine( long timeInMils){
        return format(FORMARTER_DATE_HYPHEN, timeInMils);
    }

    public static String formatOnlyDay( long timeInMils){
        return format("yyyy-MM-dd", timeInMils);
    }

    public static String formatWithDate(Date date) {
        return format(FORMARTER_DATE, date);
    }

    public static String formatWithMin(long timeInMils) {
        return format(FORMARTER_DATE_MIN, timeInMils);
    }

    public static String formatWithMin(Date date) {
        return format(FORMARTER_DATE_MIN, date);
    }

    /**
     * Returns true when the four-digit year strings are equal, so any two instants in the same
     * calendar year of the default time zone match.
     */
    public static boolean isCurrentYear(long timeInMils, long currentMils) {
        String year = TimeFormater.format("yyyy", new Date(timeInMils));
        String currentYear = TimeFormater.format("yyyy", new Date(
                currentMils));
        return year.equalsIgnoreCase(currentYear);
    }

    public static boolean isCurrentYear(Date date, Date currentDate) {
        String year = TimeFormater.format("yyyy", date);
        String currentYear = TimeFormater.format("yyyy", currentDate);
        return year.equalsIgnoreCase(currentYear);
    }

    public static String format(String formart, long timeInMils) {
        return format(formart, new Date(timeInMils));
    }

    /**
     * Each call builds its own SimpleDateFormat, so callers share no formatter state. An invalid
     * pattern throws IllegalArgumentException.
     */
    public static String format(String format, Date date) {
        return new SimpleDateFormat(format, Locale.getDefault())
                .format(date);
    }

    public static String when(Date date) {
        return when(date.getTime());
    }

    /**
     * Non-numeric text, including null, makes Long.parseLong throw NumberFormatException, which is
     * printed and turned into "".
     */
    public static String when(String timeInMils) {
        try {
            long timestamp = Long.parseLong(timeInMils);
            return when(timestamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String when(long timeInMils) {
        long now = System.currentTimeMillis();
        // Future timestamps give a negative minutesAgo, which matches none of the relative branches
        // and falls through to a full date.
        long sub = now - timeInMils;
        long min = 1000 * 60;
        // Minutes in a day, 1440, since minutesAgo counts minutes.
        long minOfDay = 60 * 24;
        // Integer division truncates, so 59 seconds gives 0 and "刚刚", and 90 seconds gives 1 and
        // "1分钟前".
        long minutesAgo = sub / min;

        String str = "";

        if (minutesAgo == 0) {
            str = TIME_NOW;
        } else if (minutesAgo > 0 && minutesAgo < 30) {
            str = minutesAgo + TIME_MIN_AGO;
        } else if (minutesAgo == 30) {
            // Only exactly 30 minutes gives this phrase; 31 to 59 minutes show the minute count
            // again.
            str = TIME_HALF_HOUR;
        } else if (minutesAgo > 30 && minutesAgo < 60) {
            str = minutesAgo + TIME_MIN_AGO;
        } else if (minutesAgo >= 60 && minutesAgo < minOfDay) {
            str = minutesAgo / 60 + TIME_HOUR;
        } else if (minutesAgo >= minOfDay && minutesAgo < 2 * minOfDay) {
            // Covers 1440 to 2879 minutes, meaning 24 to under 48 hours elapsed, not the previous
            // calendar day.
            str = TIME_YESTERDAY + formatWithoutYear(timeInMils);
        } else {
            // Two days or more, and future timestamps, show a date; within the current year the
            // year is left out of the pattern.
            if (isCurrentYear(timeInMils, now)) {
                str = format("MM月dd日 HH:mm", timeInMils);
            } else {
                str = formatWithMin(timeInMils);
            }
        }

        return str;
    }

    public static String formatDayTime(long timeInMils) {
        long now = System.currentTimeMillis();
        String dayFormat = "";
        // Timestamps from other years always show yyyy-MM-dd.
        if (!isCurrentYear(timeInMils, now)) {
            dayFormat = formatWithLine(timeInMils);
        } else {
            String day = format("MM-dd", new Date(timeInMils));
            String nowDay = format("MM-dd", new Date(now));
            // Within this year, month and day decide whether it is today and shows as time only.
            if (day.equalsIgnoreCase(nowDay)) {
                dayFormat = format("HH:mm", timeInMils);
            } else {
                // A day in this year other than today still shows the full date with the year.
                dayFormat = format("yyyy-MM-dd", timeInMils);
            }
        }
        return dayFormat;
    }
    /**
     * 获取剩余时间
     * @param timeInMils	时间戳
     */
    public static String durationTime(long timeInMils){
        long now = System.currentTimeMillis();
        long sub = timeInMils - now;
        // Whole days left, truncated; e.g. 30 hours gives 1 day and "1天6小时".
        long days = sub / (1000*60*60*24);
        String dayFormat = "";
        // Past timestamps return an empty string.
        if (timeInMils < now) {
            dayFormat = "";
        }else {
            if (days > 0) {
                // Takes the remainder after whole days and turns it into whole hours.
                long hourMil = sub % (1000*60*60*24);
                long hour = hourMil / (1000*60*60);
                dayFormat = days + "天" + hour + "小时" ;
            }else if (days == 0) {
                // Under a day left shows hours and minutes, so 90 minutes becomes "1小时30分钟". days
                // cannot be negative here because sub is not negative in this branch.
                long hourMil = sub % (1000*60*60*24);
                long hour = hourMil / (1000*60*60);
                long minMil = hourMil % (1000*60*60);
                long min = minMil / (1000*60);
                dayFormat = hour + "小时" + min + "分钟";
            }
        }
        return dayFormat;
    }

    /**
     * Counts completed years in the default time zone, and throws IllegalArgumentException when
     * the birthday is later than now.
     */
    public static int getAgeByBirthday(Date birthday) {
        Calendar cal = Calendar.getInstance();
        // Compared as Dates, since Calendar.before is false for any argument that is not a Calendar.
        if (cal.getTime().before(birthday)) { //出生日期晚于当前日期时
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        // Calendar.MONTH is zero-based, so both months get +1.
        int monthNow = cal.get(Calendar.MONTH) + 1;  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期

        cal.setTime(birthday);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;   //计算整岁数

        // A year difference of 24 drops to 23 when the birth month is still ahead, or when it is
        // the birth month and today's day is before the birth day.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;  //当前日期在生日之前，年龄减一
                }
            } else {
                age--;  //当前月份在生日之前，年龄减一
            }
        }
        return age;
    }


}
