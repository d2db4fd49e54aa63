/*
 * Checks the edge rules of daily heat periods and of the program list directly on the model
 * objects, with no screen involved. Two helpers build a period from HH:mm start and end strings
 * and a day from a resizable list of periods. Each test then calls the model's own checks or
 * changes and asserts what it returns or leaves behind.
 */
package com.ralvanix.rhc_free2.pojos.program;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The edges of the period and program rules ProgramsActivityPresenterIMPL relies on that
 * ProgramsActivityTest never reaches; the screen's own paths (split, remove, move, add, activate,
 * delete, the refusals it shows) are there.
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
        // The periods are copied into an ArrayList because a list from Arrays.asList cannot have
        // elements removed, and removePeriod may need to shrink it.
        day.setPeriods(new ArrayList<>(Arrays.asList(periods)));
        return day;
    }

    @Test
    public void timesOutsideTheirRangeAreRefused() {
        HeatPeriod daytime = period("08:00", "21:59");
        // The three periods cover the whole day back to back: 00:00–07:59, 08:00–21:59 and
        // 22:00–23:59. That gives daytime a neighbour on each side.
        DailyProgram day = day(period("00:00", "07:59"), daytime, period("22:00", "23:59"));

        // A new start may not be after the own end.
        assertFalse(day.isStartAfter(daytime, 22, 0));
        // A new end must be before the next period's end and not before the own start.
        assertFalse(day.isEndBefore(daytime, 23, 59));
        // 07:59 is one minute before daytime's own 08:00 start, so it is refused even though it
        // lies before the next period's end.
        assertFalse(day.isEndBefore(daytime, 7, 59));
    }

    @Test
    public void firstPeriodAndProgramEdges() {
        HeatPeriod night = period("00:00", "07:59");
        HeatPeriod daytime = period("08:00", "23:59");
        DailyProgram day = day(night, daytime);
        // The first period hands its time to the next one.
        day.removePeriod(night);
        // Night's 00:00 start passes to daytime, so the day still begins at midnight.
        assertEquals("00:00", daytime.getStart());
        assertEquals(1, day.getPeriods().size());

        ProgramsTransporter transporter = new ProgramsTransporter();
        // createProgram is expected to return each program it adds, kept in call order: winter
        // first, then summer.
        Program winter = transporter.createProgram("Winter");
        Program summer = transporter.createProgram("Summer");
        // With no program marked active, the first one counts as active.
        assertSame(winter, transporter.getActiveProgram());
        // Removing the first program gives the new first one.
        assertSame(summer, transporter.removeAndGetPrevious(winter));
    }

}
