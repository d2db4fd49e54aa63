/*
 * Bundles a program's name, its active flag and seven DailyProgram entries; getDayById is a plain
 * list index, so the days must be stored in week_day order.
 */
package com.ralvanix.rhc_free2.pojos.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named weekly program. days holds seven days indexed by week_day, 0 being Sunday. active is 1
 * for the program the device runs.
 */
public class Program implements Serializable {

    private String name;
    private int active;
    private List<DailyProgram> days = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public List<DailyProgram> getDays() {
        return days;
    }

    public void setDays(List<DailyProgram> days) {
        this.days = days;
    }

    public DailyProgram getDayById(int weekDay) {
        // Throws IndexOutOfBoundsException for a week day outside the list, e.g. 7 when there are
        // seven days.
        return days.get(weekDay);
    }

}
