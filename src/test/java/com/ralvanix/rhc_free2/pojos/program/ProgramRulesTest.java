package com.ralvanix.rhc_free2.pojos.program;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The edges of the period and program rules ProgramsAcitvityPresenterIMPL relies on; the screen's
 * own paths (split, remove, move, add, activate, delete, the refusals) are in ProgramsActivityTest.
 */
public class ProgramRulesTest {

    private static HeatPeriod period(String start, String end) {
        HeatPeriod period = new HeatPeriod();
        period.setStart(start);
        period.setEnd(end);
        return period;
    }

    private static DailyProgram day(HeatPeriod... periods) {
        DailyProgram day = new DailyProgram();
        day.setPeriods(new ArrayList<>(Arrays.asList(periods)));
        return day;
    }

    @Test
    public void durationAndSplitPoint() {
        // Both minutes count: 08:00-08:05 is six minutes, the shortest period that may be split.
        assertEquals(6, period("08:00", "08:05").getDurationMinutes());
        assertEquals("24h 00m", period("00:00", "23:59").getDurationText());
        assertEquals("11:59", new SimpleDateFormat("HH:mm").format(period("00:00", "23:59").getMidpoint()));
    }

    @Test
    public void startAndEndLimits() {
        HeatPeriod night = period("00:00", "07:59");
        HeatPeriod daytime = period("08:00", "21:59");
        HeatPeriod evening = period("22:00", "23:59");
        DailyProgram day = day(night, daytime, evening);

        assertNull(day.getPreviousPeriod(night));
        assertNull(day.getNextPeriod(evening));
        // A new start must be after the previous period's start and not after the own end.
        assertTrue(day.isStartAfter(daytime, 0, 1));
        assertFalse(day.isStartAfter(daytime, 22, 0));
        assertFalse(day.isStartAfter(night, 0, 0));
        // A new end must be before the next period's end and not before the own start.
        assertTrue(day.isEndBefore(daytime, 23, 58));
        assertFalse(day.isEndBefore(daytime, 23, 59));
        assertFalse(day.isEndBefore(daytime, 7, 59));
        assertFalse(day.isEndBefore(evening, 23, 0));
    }

    @Test
    public void removingTheFirstPeriodOrProgram() {
        HeatPeriod night = period("00:00", "07:59");
        HeatPeriod daytime = period("08:00", "23:59");
        DailyProgram day = day(night, daytime);
        // The first period hands its time to the next one.
        day.removePeriod(night);
        assertEquals("00:00", daytime.getStart());
        assertEquals(1, day.getPeriods().size());

        ProgramsTransporter transporter = new ProgramsTransporter();
        Program winter = transporter.createProgram("Winter");
        Program summer = transporter.createProgram("Summer");
        // With no program marked active, the first one counts as active.
        assertSame(winter, transporter.getActiveProgram());
        // Removing the first program gives the new first one.
        assertSame(summer, transporter.removeAndGetPrevious(winter));
        assertEquals(1, transporter.getPrograms().size());
    }

}
