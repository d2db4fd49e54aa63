/*
 * Keeps one day's periods contiguous while they are edited: removePeriod, setPeriodStart and
 * setPeriodEnd each move the neighbouring boundary too. isStartAfter and isEndBefore check a
 * proposed time before those setters run. Every lookup goes through indexOf, which compares by
 * reference, so the HeatPeriod passed in must be the very object held in the list.
 */
package com.ralvanix.rhc_free2.pojos.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The periods of one day, in time order, covering the whole day without gaps. Periods are found by
 * identity.
 */
public class DailyProgram implements Serializable {

    private List<HeatPeriod> periods = new ArrayList<>();

    public List<HeatPeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<HeatPeriod> periods) {
        this.periods = periods;
    }

    /**
     * The period before takes over the removed one's time; for the first period it is the one
     * after.
     */
    public void removePeriod(HeatPeriod period) {
        HeatPeriod previous = getPreviousPeriod(period);
        HeatPeriod next = getNextPeriod(period);
        // Example: removing 08:00-11:59 between 00:00-07:59 and 12:00-23:59 turns the first into
        // 00:00-11:59. When the removed period is the only one, neither branch runs and the day is
        // left empty.
        if (previous != null) {
            previous.setEnd(period.getEnd());
        } else if (next != null) {
            next.setStart(period.getStart());
        }
        periods.remove(indexOf(period));
    }

    public boolean isFirstPeriod(HeatPeriod period) {
        return indexOf(period) == 0;
    }

    public boolean isLastPeriod(HeatPeriod period) {
        return indexOf(period) == periods.size() - 1;
    }

    public HeatPeriod getPreviousPeriod(HeatPeriod period) {
        int index = indexOf(period);
        return index > 0 ? periods.get(index - 1) : null;
    }

    public HeatPeriod getNextPeriod(HeatPeriod period) {
        int index = indexOf(period);
        return index >= 0 && index < periods.size() - 1 ? periods.get(index + 1) : null;
    }

    /**
     * Whether hour:minute can be the new start of the period: after the previous period's start,
     * so that one keeps at least its first minute, and not after the period's own end.
     */
    public boolean isStartAfter(HeatPeriod period, int hour, int minute) {
        HeatPeriod previous = getPreviousPeriod(period);
        int time = hour * 60 + minute;
        // The first period has no previous one, so its start can never move and the result is
        // false. With the previous period starting 06:00 and this one ending 11:59, times 06:01 to
        // 11:59 pass and 06:00 fails.
        return previous != null && time > previous.getStartMinutes() && time <= period.getEndMinutes();
    }

    /**
     * Whether hour:minute can be the new end of the period: before the next period's end, so that
     * one keeps at least its last minute, and not before the period's own start.
     */
    public boolean isEndBefore(HeatPeriod period, int hour, int minute) {
        HeatPeriod next = getNextPeriod(period);
        int time = hour * 60 + minute;
        // Mirrors isStartAfter, so the result is false for the last period. With the next period
        // ending 23:59 and this one starting 08:00, times 08:00 to 23:58 pass.
        return next != null && time < next.getEndMinutes() && time >= period.getStartMinutes();
    }

    /**
     * Also moves the previous period's end to the minute before.
     */
    public void setPeriodStart(int hour, int minute, HeatPeriod period) {
        int time = hour * 60 + minute;
        period.setStart(HeatPeriod.toTime(time));
        HeatPeriod previous = getPreviousPeriod(period);
        if (previous != null) {
            // Ends are inclusive, so a start of 09:00 (540) sets the previous end to 08:59 (539).
            // Checking isStartAfter first keeps time - 1 at or after the previous start.
            previous.setEnd(HeatPeriod.toTime(time - 1));
        }
    }

    /**
     * Also moves the next period's start to the minute after.
     */
    public void setPeriodEnd(int hour, int minute, HeatPeriod period) {
        int time = hour * 60 + minute;
        period.setEnd(HeatPeriod.toTime(time));
        HeatPeriod next = getNextPeriod(period);
        if (next != null) {
            next.setStart(HeatPeriod.toTime(time + 1));
        }
    }

    private int indexOf(HeatPeriod period) {
        for (int i = 0; i < periods.size(); i++) {
            if (periods.get(i) == period) {
                return i;
            }
        }
        return -1;
    }

}
