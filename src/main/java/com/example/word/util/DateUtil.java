/*
 * Static date helpers that check whether a millisecond time falls today or yesterday and convert
 * between date strings and epoch seconds or milliseconds. Others build a fixed 42-cell month grid
 * for a calendar and count the whole days left until a time given in seconds. Parsing and
 * formatting use the default time zone.
 */
package com.example.word.util;

import com.example.word.bean.DateBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    /**
     * Compares year and day of year in the default time zone; a null time throws when it is
     * unboxed.
     */
    public static boolean isToday(Long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        //1.同年
        if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int diffDay = now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
            //2.同一天
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stepping now back one day before comparing means that on a year's first day the target is
     * checked against the previous year's last day.
     */
    public static boolean isYesterday(Long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        //昨天 (across a new year too)
        now.add(Calendar.DAY_OF_YEAR, -1);
        //1.同年
        if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int diffDay = now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
            //2.同一天
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses mills with pattern and returns epoch seconds as text, truncated, so 90500 ms gives
     * "90". Any parse failure returns "".
     */
    public static String dateTime(String mills, String pattern) {
        try {
            DateFormat formatter = new SimpleDateFormat(pattern);
            Date date = formatter.parse(mills);
            long time = date.getTime() / 1000;
            return String.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns milliseconds, not seconds; an unparseable or null string yields the current time
     * because date starts as new Date().
     */
    public static long getStringToDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    /**
     * The timeConvert methods take seconds and multiply by 1000, so 90 becomes 90000 ms before
     * formatting in the default time zone.
     */
    public static String timeConvertYMDHm(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public static String timeConvertYMDHms(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public static String timeConvertYMD(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public static String timeConvertYM(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public static String timeConvertY(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public static String timeConvertM(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM");
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    /**
     * Returns epoch seconds, or 0 when parsing fails.
     */
    public static long getTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date;
        long timeStamp = 0l;
        try {
            date = sdf.parse(time);
            timeStamp = date.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }


    /**
     * 根据年 月 获取对应的月份 天数
     */
    public static int getMonthOfDay(int year, int month) {
        // Returns 0 for any month outside 1 to 12.
        int day = 0;
        // 1900 is not a leap year because it is divisible by 100, while 2000 is because it is
        // divisible by 400.
        boolean leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            // After the leap-year bump, February falls through into default, which only breaks.
            case 2:
                day = 28;
                if (leapYear) {
                    day++;
                }
            default:
                break;
        }
        return day;
    }

    /**
     * 根据年 月 获取当月第一天所为星期中的位置,多余的位置填充对应数量的上月末尾星期
     */
    private static int getFirstWeekOfMonth(int year, int month) {
        // Month is zero-based as Calendar expects, which is why getMonth passes month - 1; the
        // result runs from 0 for Sunday to 6 for Saturday.
        int week = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week;
    }

    /**
     * 根据年 月 获取当月享有的日期数据
     */
    public static List<DateBean> getMonth(int year, int month) {
        // Always 42 cells, six weeks of seven days, so the trailing count is whatever the leading
        // and current days leave.
        List<DateBean> list = new ArrayList<>();
        int lastYear;
        int lastMonth = 0;
        // January's previous month is December of the year before.
        if (month == 1) {
            lastMonth = 12;
            lastYear = year - 1;
        } else {
            lastYear = year;
            lastMonth = month - 1;
        }
        int totalOfMonth = getMonthOfDay(year, month);
        int firstWeekDay = getFirstWeekOfMonth(year, month - 1);
        int lastMonthDays = getMonthOfDay(lastYear, lastMonth);
        //添加上一个月的日期数据
        for (int j = 0; j < firstWeekDay; j++) {
            DateBean dateBean = new DateBean();
            // A 30-day month starting on Wednesday after a 31-day month gives firstWeekDay 3. That
            // makes leading cells 29, 30, 31, then 1 to 30, then 42 - 30 - 3 = 9 trailing cells
            // numbered 1 to 9.
            int date = lastMonthDays - firstWeekDay + 1 + j;
            dateBean.setNum(date);
            // Present is -1 for previous-month cells, 0 for the current month and 1 for next-month
            // cells.
            dateBean.setPresent(-1);
            list.add(dateBean);
        }
        //添加现在这个月的日期数据
        for (int i = 0; i < totalOfMonth; i++) {
            DateBean dateBean = new DateBean();
            dateBean.setNum(i + 1);
            dateBean.setPresent(0);
            list.add(dateBean);
        }
        //添加下个月的日期数据
        for (int k = 0; k < 42 - totalOfMonth - firstWeekDay; k++) {
            DateBean dateBean = new DateBean();
            dateBean.setNum(k + 1);
            dateBean.setPresent(1);
            list.add(dateBean);
        }
        return list;
    }

    /**
     * 时间差
     *
     * @param endDate 结束时间
     */
    public static String getDatePoor(long endDate) {
        // endDate is in seconds, and the division truncates toward zero: 36 hours ahead gives
        // "1天", under a day gives "0天", and 36 hours past gives "-1天".
        long diff = endDate * 1000 - System.currentTimeMillis();
        // 计算差多少天
        long day = diff / (24 * 60 * 60 * 1000);
        return day + "天";
    }
}
