package com.selvirix.entity;

/**
 * A fixed time period of a fence scene: a yearly window (month down to second, see
 * YearCycleEntity) plus the start and end years, all as strings. Every field starts as an empty
 * string, not null.
 */
public class FixdPeriodEntity extends YearCycleEntity {
	/**
	 * The years are not parsed or range-checked here.
	 */
	private String startTimeYear = "";
	private String endTimeYear = "";

	public String getStartTimeYear() {
		return startTimeYear;
	}

	public void setStartTimeYear(String startTimeYear) {
		this.startTimeYear = startTimeYear;
	}

	public String getEndTimeYear() {
		return endTimeYear;
	}

	public void setEndTimeYear(String endTimeYear) {
		this.endTimeYear = endTimeYear;
	}

	/**
	 * Equal when the yearly window and both years match; a null year equals only null.
	 */
	@Override
	public boolean equals(Object obj) {
		// The cast below depends on super.equals returning false for null and for any object of
		// another class.
		if (!super.equals(obj)) {
			return false;
		}
		FixdPeriodEntity other = (FixdPeriodEntity) obj;
		return (startTimeYear == null ? other.startTimeYear == null : startTimeYear.equals(other.startTimeYear))
				&& (endTimeYear == null ? other.endTimeYear == null : endTimeYear.equals(other.endTimeYear));
	}
}
