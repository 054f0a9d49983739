package com.pritarel.labeltec.bean;

/**
 * A course name the user added to the timetable's custom group.
 */
public class CustomScheduleTable {
    public Long id;
    public String scheduleName;
}
