/*
 * One schedule entry made of program id, week day, hour and desired temperature, all stored as
 * int. Accessors use snake_case names such as getWeek_day around camelCase fields, so bean-style
 * mappers see the snake_case names as properties. Unlike Program, this class is not Serializable.
 */
package com.ralvanix.rhc_free2.pojos;

public class ProgramDetail {
    private int id;
    private int idProgram;
    private int weekDay;
    private int hour;
    private int desiredTemp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_program() {
        return idProgram;
    }

    public void setId_program(int id_program) {
        this.idProgram = id_program;
    }

    public int getWeek_day() {
        return weekDay;
    }

    public void setWeek_day(int week_day) {
        this.weekDay = week_day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getDesired_temp() {
        return desiredTemp;
    }

    public void setDesired_temp(int desired_temp) {
        this.desiredTemp = desired_temp;
    }

}
