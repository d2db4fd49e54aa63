/*
 * Manages the list of programs. Lookups go by name, setActiveProgram keeps the active flag unique,
 * createProgram builds a full default week with a fresh id, and removeAndGetPrevious picks the
 * neighbour of a removed program. createProgram does not check for a duplicate name itself;
 * hasProgram lets a caller test the name first.
 */
package com.ralvanix.rhc_free2.pojos.program;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every program, as the device sends and stores them ({"programs":[...]}). Names are unique and
 * exactly one program is active.
 */
public class ProgramsTransporter implements Serializable {

    private static final float defaultDesiredTemp = 20f;

    private List<Program> programs = new ArrayList<>();

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    /**
     * Returns null when no program has that name.
     */
    public Program findProgramByName(String name) {
        for (Program program : programs) {
            // The null check skips unnamed programs, so findProgramByName(null) returns null
            // instead of matching one.
            if (program.getName() != null && program.getName().equals(name)) {
                return program;
            }
        }
        return null;
    }

    public boolean hasProgram(String name) {
        return findProgramByName(name) != null;
    }

    /**
     * The program with active 1, or the first program when none is marked.
     */
    @JsonIgnore
    public Program getActiveProgram() {
        for (Program program : programs) {
            if (program.getActive() == 1) {
                return program;
            }
        }
        // The fallback means a list where no flag is set still yields a program; an empty list
        // gives null.
        return programs.isEmpty() ? null : programs.get(0);
    }

    /**
     * Marks this program active and every other one inactive.
     */
    public void setActiveProgram(Program activeProgram) {
        for (Program program : programs) {
            // Compared by reference, so passing a program that is not in the list leaves every
            // program inactive.
            program.setActive(program == activeProgram ? 1 : 0);
        }
    }

    /**
     * Adds an inactive program whose seven days are each one active period from 00:00 to 23:59.
     */
    public Program createProgram(String name) {
        // Computed before the new program is added, so the id is one above every id_program
        // already in use; e.g. ids 1 and 3 give 4.
        int idProgram = nextProgramId();
        Program program = new Program();
        program.setName(name);
        program.setActive(0);
        List<DailyProgram> days = new ArrayList<>();
        for (int weekDay = 0; weekDay < 7; weekDay++) {
            HeatPeriod period = new HeatPeriod();
            period.setId_program(idProgram);
            period.setWeek_day(weekDay);
            period.setStart("00:00");
            period.setEnd("23:59");
            period.setDesired_temp(defaultDesiredTemp);
            period.setActive(1);
            DailyProgram day = new DailyProgram();
            day.getPeriods().add(period);
            days.add(day);
        }
        program.setDays(days);
        programs.add(program);
        return program;
    }

    /**
     * Removes the program and returns the one before it, or the new first one when the first was
     * removed.
     */
    public Program removeAndGetPrevious(Program program) {
        // The index is taken before removal: removing the first (index 0) returns the new first,
        // and removing index 2 returns the program now at index 1.
        int index = programs.indexOf(program);
        programs.remove(program);
        return programs.get(Math.max(index - 1, 0));
    }

    private int nextProgramId() {
        int max = 0;
        for (Program program : programs) {
            for (DailyProgram day : program.getDays()) {
                for (HeatPeriod period : day.getPeriods()) {
                    // The id is stored only on the periods, so a program without periods adds
                    // nothing here; an empty list gives 1.
                    max = Math.max(max, period.getId_program());
                }
            }
        }
        return max + 1;
    }

}
