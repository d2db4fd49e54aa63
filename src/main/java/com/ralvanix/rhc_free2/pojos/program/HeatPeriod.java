/*
 * Holds a period's times as "HH:mm" strings and derives everything else from them. The JsonIgnore
 * getters compute the duration, its text and the midpoint on each call through toMinutes.
 * DailyProgram uses the package-private minute accessors and toTime to compare and move
 * boundaries.
 */
package com.ralvanix.rhc_free2.pojos.program;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ralvanix.rhc_free2.utils.Tools;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One heating period of a day. start and end are "HH:mm" and both minutes belong to the period,
 * so the next period starts one minute after this one ends and a whole day is 00:00 to 23:59.
 */
public class HeatPeriod implements Serializable {

    private int id_program;
    private int week_day;
    private String start;
    private String end;
    private float desired_temp;
    private int active;

    public int getId_program() {
        return id_program;
    }

    public void setId_program(int id_program) {
        this.id_program = id_program;
    }

    public int getWeek_day() {
        return week_day;
    }

    public void setWeek_day(int week_day) {
        this.week_day = week_day;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public float getDesired_temp() {
        return desired_temp;
    }

    public void setDesired_temp(float desired_temp) {
        this.desired_temp = desired_temp;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Counts both the start and the end minute: 08:00 to 08:30 is 31 minutes, 00:00 to 23:59 is
     * 1440.
     */
    @JsonIgnore
    public int getDurationMinutes() {
        return getEndMinutes() - getStartMinutes() + 1;
    }

    /**
     * For example "2h 05m".
     */
    @JsonIgnore
    public String getDurationText() {
        int minutes = getDurationMinutes();
        // A whole day of 1440 minutes gives "24h 00m"; Locale.US keeps the digits ASCII whatever
        // the device locale is.
        return String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60);
    }

    /**
     * The split point. Only hour and minute count, the date is 1 January 1970. 08:00 to 09:00
     * gives 08:30.
     */
    @JsonIgnore
    public Date getMidpoint() {
        // Integer division rounds down, so 08:00 to 08:59 gives 08:29.
        int midpoint = getStartMinutes() + (getEndMinutes() - getStartMinutes()) / 2;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current date and time so only hour and minute are set; without it, the
        // seconds and date of now would end up in the result.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, midpoint / 60);
        calendar.set(Calendar.MINUTE, midpoint % 60);
        return calendar.getTime();
    }

    public boolean isStartAt(int hour, int minute) {
        return getStartMinutes() == hour * 60 + minute;
    }

    public boolean isEndAt(int hour, int minute) {
        return getEndMinutes() == hour * 60 + minute;
    }

    int getStartMinutes() {
        return toMinutes(start);
    }

    int getEndMinutes() {
        return toMinutes(end);
    }

    /**
     * "07:30" gives 450.
     */
    static int toMinutes(String time) {
        String[] parts = time.split(":");
        // Each part is trimmed, so " 7:30" also gives 450. Text without a colon throws
        // ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException, and a null start
        // or end makes every minute-based method fail.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /**
     * 450 gives "07:30".
     */
    static String toTime(int minutes) {
        // Assumes minutes within one day, since the hour is not wrapped at 24.
        return Tools.padTwoDigits(minutes / 60) + ":" + Tools.padTwoDigits(minutes % 60);
    }

}
