/*
 * Groups the time fence rules of one policy into five lists: fixed periods and yearly, monthly,
 * weekly and daily cycles. Each list starts empty, and two instances are equal only when all five
 * lists are equal.
 */
package com.selvirix.entity;

import java.util.ArrayList;
import java.util.List;

public class TimeFenceListEntity {

    /**
     * Setters may replace any of these lists with null; equals treats two nulls as a match and a
     * null against a list as a mismatch.
     */
    List<FixdPeriodEntity> fixdPeriodList = new ArrayList<>();
    List<YearCycleEntity> yearCycleList = new ArrayList<>();
    List<MonthCycleEntity> monthCycleList = new ArrayList<>();
    List<WeeKCycleEntity> weeKCycleList = new ArrayList<>();
    List<DayCycleEntity> dayCycleList = new ArrayList<>();

    public List<FixdPeriodEntity> getFixdPeriodList() {
        return fixdPeriodList;
    }

    public void setFixdPeriodList(List<FixdPeriodEntity> fixdPeriodList) {
        this.fixdPeriodList = fixdPeriodList;
    }

    public List<YearCycleEntity> getYearCycleList() {
        return yearCycleList;
    }

    public void setYearCycleList(List<YearCycleEntity> yearCycleList) {
        this.yearCycleList = yearCycleList;
    }

    public List<MonthCycleEntity> getMonthCycleList() {
        return monthCycleList;
    }

    public void setMonthCycleList(List<MonthCycleEntity> monthCycleList) {
        this.monthCycleList = monthCycleList;
    }

    public List<WeeKCycleEntity> getWeeKCycleList() {
        return weeKCycleList;
    }

    public void setWeeKCycleList(List<WeeKCycleEntity> weeKCycleList) {
        this.weeKCycleList = weeKCycleList;
    }

    public List<DayCycleEntity> getDayCycleList() {
        return dayCycleList;
    }

    public void setDayCycleList(List<DayCycleEntity> dayCycleList) {
        this.dayCycleList = dayCycleList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimeFenceListEntity other = (TimeFenceListEntity) obj;
        // Each list is compared with List.equals, which is order-sensitive and relies on the
        // element types' equals, so two fences holding the same weekly cycles in a different order
        // are not equal.
        if (dayCycleList == null) {
            if (other.dayCycleList != null)
                return false;
        } else if (!dayCycleList.equals(other.dayCycleList))
            return false;
        if (fixdPeriodList == null) {
            if (other.fixdPeriodList != null)
                return false;
        } else if (!fixdPeriodList.equals(other.fixdPeriodList))
            return false;
        if (monthCycleList == null) {
            if (other.monthCycleList != null)
                return false;
        } else if (!monthCycleList.equals(other.monthCycleList))
            return false;
        if (weeKCycleList == null) {
            if (other.weeKCycleList != null)
                return false;
        } else if (!weeKCycleList.equals(other.weeKCycleList))
            return false;
        if (yearCycleList == null) {
            if (other.yearCycleList != null)
                return false;
        } else if (!yearCycleList.equals(other.yearCycleList))
            return false;
        // Reached only after all five lists matched, checked in the order day, fixed, month, week,
        // year; the first mismatch returns false at once.
        return true;
    }

}
