package com.example.word.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.*;

/** The date keys the statistics are stored and queried by, and the days left of an order. */
public class DateUtilTest {
    private static final long DAY = 24 * 3600;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The seven day keys of the week bars ending at the given moment (LitePalUtil.getWeekStudyTime). */
    private static List<String> week(long now) {
        List<String> days = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            days.add(DateUtil.timeConvertYMD(now - i * DAY));
        }
        return days;
    }

    @Test
    public void dayMonthAndYearKeysFollowTheCalendar() {
        // 2024-03-02 09:30: the week reaches back over the leap day into February.
        long march = 1709343000L;
        assertEquals(List.of("2024-02-25", "2024-02-26", "2024-02-27", "2024-02-28", "2024-02-29",
                "2024-03-01", "2024-03-02"), week(march));
        assertEquals("2024-03", DateUtil.timeConvertYM(march));
        assertEquals("03", DateUtil.timeConvertM(march));
        assertEquals("2024-03-02 09:30", DateUtil.timeConvertYMDHm(march));
        // Late December keeps its calendar year (not the week-based one); 00:30 on New Year's Day
        // is already the new year in the local zone.
        long december = 1735531200L;
        assertEquals("2024", DateUtil.timeConvertY(december));
        assertEquals("2024-12-30", DateUtil.timeConvertYMD(december));
        long newYear = 1735662600L;
        assertEquals("2025", DateUtil.timeConvertY(newYear));
        assertEquals("01", DateUtil.timeConvertM(newYear));
        assertEquals("2024-12-31", DateUtil.timeConvertYMD(newYear - DAY));
    }

    @Test
    public void anOrdersEndTimeGivesWholeDaysLeft() {
        assertEquals(1709222400L, DateUtil.getTimestamp("2024-03-01 00:00:00"));
        assertEquals(0L, DateUtil.getTimestamp("not a time"));
        long now = System.currentTimeMillis() / 1000;
        assertEquals("3天", DateUtil.getDatePoor(now + 3 * DAY + 3600));
        assertEquals("0天", DateUtil.getDatePoor(now + DAY - 3600));
        assertEquals("-1天", DateUtil.getDatePoor(now - DAY - 3600));
        // An end time that cannot be read counts as now, so it is never later than now.
        assertTrue(DateUtil.getStringToDate("") <= System.currentTimeMillis());
        assertEquals(1709222400000L, DateUtil.getStringToDate("2024-03-01 00:00:00"));
    }
}
