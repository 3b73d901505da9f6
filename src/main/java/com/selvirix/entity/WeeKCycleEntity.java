/*
 * Describes one weekly recurring time window: a start weekday with hour, minute and second, a
 * matching end point, and a scene priority, all kept as strings. Every field starts as an empty
 * string, and equals compares all nine fields as strings, so two windows match only when their
 * text is identical.
 */
package com.selvirix.entity;

public class WeeKCycleEntity {
    private String scenePriority = "";// 场景优先级
    /** 每周几 **/
    private String startTimeWeekDay = "";
    /**
     * Hour, minute and second are stored as separate text fields rather than one parsed time, so
     * no range or format is enforced here; a setter will accept any string, including null.
     */
    private String startTimeHour = "";
    private String startTimeMinute = "";
    private String startTimeSecond = "";
    /**
     * Paired with startTimeWeekDay to mark where the weekly window ends; the two weekday values
     * are not compared or ordered against each other in this class.
     */
    private String endTimeWeekDay = "";
    private String endTimeHour = "";
    private String endTimeMinute = "";
    private String endTimeSecond = "";

    /**
     * Leaves every field at its empty-string default; callers fill the window through the setters.
     */
    public WeeKCycleEntity() {

    }

    public String getScenePriority() {
        return scenePriority;
    }

    public void setScenePriority(String scenePriority) {
        this.scenePriority = scenePriority;
    }

    public String getStartTimeHour() {
        return startTimeHour;
    }

    public void setStartTimeHour(String startTimeHour) {
        this.startTimeHour = startTimeHour;
    }

    public String getStartTimeMinute() {
        return startTimeMinute;
    }

    public void setStartTimeMinute(String startTimeMinute) {
        this.startTimeMinute = startTimeMinute;
    }

    public String getStartTimeSecond() {
        return startTimeSecond;
    }

    public void setStartTimeSecond(String startTimeSecond) {
        this.startTimeSecond = startTimeSecond;
    }

    public String getEndTimeHour() {
        return endTimeHour;
    }

    public void setEndTimeHour(String endTimeHour) {
        this.endTimeHour = endTimeHour;
    }

    public String getEndTimeMinute() {
        return endTimeMinute;
    }

    public void setEndTimeMinute(String endTimeMinute) {
        this.endTimeMinute = endTimeMinute;
    }

    public String getEndTimeSecond() {
        return endTimeSecond;
    }

    public void setEndTimeSecond(String endTimeSecond) {
        this.endTimeSecond = endTimeSecond;
    }

    public String getStartTimeWeekDay() {
        return startTimeWeekDay;
    }

    public void setStartTimeWeekDay(String startTimeWeekDay) {
        this.startTimeWeekDay = startTimeWeekDay;
    }

    public String getEndTimeWeekDay() {
        return endTimeWeekDay;
    }

    public void setEndTimeWeekDay(String endTimeWeekDay) {
        this.endTimeWeekDay = endTimeWeekDay;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WeeKCycleEntity other = (WeeKCycleEntity) obj;
        // Fields are compared as plain strings, so an hour of '08' and one of '8' count as
        // different even though they name the same time; null matches only null.
        if (endTimeHour == null) {
            if (other.endTimeHour != null)
                return false;
        } else if (!endTimeHour.equals(other.endTimeHour))
            return false;
        if (endTimeMinute == null) {
            if (other.endTimeMinute != null)
                return false;
        } else if (!endTimeMinute.equals(other.endTimeMinute))
            return false;
        if (endTimeSecond == null) {
            if (other.endTimeSecond != null)
                return false;
        } else if (!endTimeSecond.equals(other.endTimeSecond))
            return false;
        if (endTimeWeekDay == null) {
            if (other.endTimeWeekDay != null)
                return false;
        } else if (!endTimeWeekDay.equals(other.endTimeWeekDay))
            return false;
        // Priority is part of identity here, so two otherwise identical windows with different
        // scene priorities are not equal.
        if (scenePriority == null) {
            if (other.scenePriority != null)
                return false;
        } else if (!scenePriority.equals(other.scenePriority))
            return false;
        if (startTimeHour == null) {
            if (other.startTimeHour != null)
                return false;
        } else if (!startTimeHour.equals(other.startTimeHour))
            return false;
        if (startTimeMinute == null) {
            if (other.startTimeMinute != null)
                return false;
        } else if (!startTimeMinute.equals(other.startTimeMinute))
            return false;
        if (startTimeSecond == null) {
            if (other.startTimeSecond != null)
                return false;
        } else if (!startTimeSecond.equals(other.startTimeSecond))
            return false;
        if (startTimeWeekDay == null) {
            if (other.startTimeWeekDay != null)
                return false;
        } else if (!startTimeWeekDay.equals(other.startTimeWeekDay))
            return false;
        // All nine fields matched; any single difference returned false earlier.
        return true;
    }

}
