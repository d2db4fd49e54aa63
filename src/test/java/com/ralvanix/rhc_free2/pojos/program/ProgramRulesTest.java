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
 * The period and program rules ProgramsAcitvityPresenterIMPL relies on.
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
    public void splitPointAndShortPeriods() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // The presenter's own example: 08:00-09:00 splits at 08:30.
        assertEquals("08:30", timeFormat.format(period("08:00", "09:00").getMidpoint()));
        assertEquals("11:59", timeFormat.format(period("00:00", "23:59").getMidpoint()));
        // Both minutes count, so the two halves of a split keep every minute.
        assertEquals(61, period("08:00", "09:00").getDurationMinutes());
        assertEquals(31 + 30, period("08:00", "08:30").getDurationMinutes() + period("08:31", "09:00").getDurationMinutes());
        // Five minutes or less is too short to split.
        assertEquals(5, period("08:00", "08:04").getDurationMinutes());
        assertEquals(6, period("08:00", "08:05").getDurationMinutes());
        assertEquals("24h 00m", period("00:00", "23:59").getDurationText());
        assertTrue(period("08:00", "09:00").isStartAt(8, 0));
        assertTrue(period("08:00", "09:00").isEndAt(9, 0));
        assertFalse(period("08:00", "09:00").isEndAt(8, 59));
    }

    @Test
    public void firstLastAndNeighbours() {
        HeatPeriod night = period("00:00", "07:59");
        HeatPeriod daytime = period("08:00", "21:59");
        HeatPeriod evening = period("22:00", "23:59");
        DailyProgram day = day(night, daytime, evening);

        assertTrue(day.isFirstPeriod(night));
        assertFalse(day.isFirstPeriod(daytime));
        assertTrue(day.isLastPeriod(evening));
        assertFalse(day.isLastPeriod(daytime));
        assertSame(night, day.getPreviousPeriod(daytime));
        assertSame(evening, day.getNextPeriod(daytime));
        assertNull(day.getPreviousPeriod(night));
        assertNull(day.getNextPeriod(evening));

        // A new start must be after the previous period's start and not after the own end.
        assertTrue(day.isStartAfter(daytime, 0, 1));
        assertFalse(day.isStartAfter(daytime, 0, 0));
        assertFalse(day.isStartAfter(daytime, 22, 0));
        // A new end must be before the next period's end and not before the own start.
        assertTrue(day.isEndBefore(daytime, 23, 58));
        assertFalse(day.isEndBefore(daytime, 23, 59));
        assertFalse(day.isEndBefore(daytime, 7, 59));
    }

    @Test
    public void movingStartOrEndMovesTheNeighbour() {
        HeatPeriod night = period("00:00", "07:59");
        HeatPeriod daytime = period("08:00", "21:59");
        HeatPeriod evening = period("22:00", "23:59");
        DailyProgram day = day(night, daytime, evening);

        day.setPeriodStart(7, 30, daytime);
        assertEquals("07:30", daytime.getStart());
        assertEquals("07:29", night.getEnd());

        day.setPeriodEnd(22, 30, daytime);
        assertEquals("22:30", daytime.getEnd());
        assertEquals("22:31", evening.getStart());

        // Removing a period hands its time to the one before, or to the next for the first one.
        day.removePeriod(daytime);
        assertEquals("22:30", night.getEnd());
        day.removePeriod(night);
        assertEquals("00:00", evening.getStart());
        assertEquals(1, day.getPeriods().size());
    }

    @Test
    public void programsOfTheTransporter() {
        ProgramsTransporter transporter = new ProgramsTransporter();
        Program winter = transporter.createProgram("Winter");
        Program summer = transporter.createProgram("Summer");

        assertEquals(2, transporter.getPrograms().size());
        assertEquals(7, winter.getDays().size());
        for (int weekDay = 0; weekDay < 7; weekDay++) {
            HeatPeriod only = winter.getDayById(weekDay).getPeriods().get(0);
            assertEquals(1, winter.getDayById(weekDay).getPeriods().size());
            assertEquals(weekDay, only.getWeek_day());
            assertEquals("00:00", only.getStart());
            assertEquals("23:59", only.getEnd());
        }
        assertTrue(transporter.hasProgram("Winter"));
        assertFalse(transporter.hasProgram("Autumn"));
        assertSame(summer, transporter.findProgramByName("Summer"));

        transporter.setActiveProgram(summer);
        assertEquals(1, summer.getActive());
        assertEquals(0, winter.getActive());
        assertSame(summer, transporter.getActiveProgram());
        transporter.setActiveProgram(winter);
        assertEquals(0, summer.getActive());
        assertSame(winter, transporter.getActiveProgram());

        Program autumn = transporter.createProgram("Autumn");
        assertSame(summer, transporter.removeAndGetPrevious(autumn));
        assertFalse(transporter.hasProgram("Autumn"));
        // Removing the first program gives the new first one.
        assertSame(summer, transporter.removeAndGetPrevious(winter));
        assertEquals(1, transporter.getPrograms().size());
    }

}
