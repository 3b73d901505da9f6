/*
 * Holds one yearly time window as text: a scene priority, plus month, day, hour, minute and second
 * for both a start and an end. Each setter stores its argument as given, with no parsing or range
 * checks, so a month of "13" is kept as is. equals treats two instances as equal only when they
 * are of the same class and all eleven fields match.
 */
package com.selvirix.entity;

public class YearCycleEntity {
	/**
	 * Every field starts as an empty string, so two untouched instances are equal; a field becomes
	 * null only if a setter is passed null.
	 */
	private String scenePriority = "";
	private String startTimeMonth = "";
	private String startTimeDay = "";
	private String startTimeHour = "";
	private String startTimeMinute = "";
	private String startTimeSecond = "";

	/**
	 * The end fields mirror the start fields one for one and are compared the same way in equals.
	 */
	private String endTimeMonth = "";
	private String endTimeDay = "";
	private String endTimeHour = "";
	private String endTimeMinute = "";
	private String endTimeSecond = "";
	
	public String getScenePriority() {
		return scenePriority;
	}
	public void setScenePriority(String scenePriority) {
		this.scenePriority = scenePriority;
	}
	public String getStartTimeMonth() {
		return startTimeMonth;
	}
	public void setStartTimeMonth(String startTimeMonth) {
		this.startTimeMonth = startTimeMonth;
	}
	public String getStartTimeDay() {
		return startTimeDay;
	}
	public void setStartTimeDay(String startTimeDay) {
		this.startTimeDay = startTimeDay;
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
	public String getEndTimeMonth() {
		return endTimeMonth;
	}
	public void setEndTimeMonth(String endTimeMonth) {
		this.endTimeMonth = endTimeMonth;
	}
	public String getEndTimeDay() {
		return endTimeDay;
	}
	public void setEndTimeDay(String endTimeDay) {
		this.endTimeDay = endTimeDay;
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
	
	/**
	 * Checks identity first, then null, then exact class, so a subclass instance never equals a
	 * base instance even when every field matches.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if(this ==obj){
			result = true;
		}else if(obj==null){
			result = false;
		}else{
			if(getClass() !=obj.getClass()){
				result = false;
			}else{
				YearCycleEntity other =(YearCycleEntity)obj;
				// Each field is compared null-safely: both null counts as a match, exactly one
				// null is a mismatch, and otherwise String.equals decides. The first mismatch
				// returns false at once.
				if(endTimeDay == null){
					if(other.endTimeDay != null)
					return false;
				}else if(!endTimeDay.equals(other.endTimeDay))
					return false;
				if(endTimeHour == null){
					if(other.endTimeHour != null)
					return false;
				}else if(!endTimeHour.equals(other.endTimeHour))
					return false;
				if(endTimeMinute == null){
					if(other.endTimeMinute != null)
					return false;
				}else if(!endTimeMinute.equals(other.endTimeMinute))
					return false;
				if(endTimeMonth == null){
					if(other.endTimeMonth != null)
					return false;
				}else if(!endTimeMonth.equals(other.endTimeMonth))
					return false;
				if(endTimeSecond == null){
					if(other.endTimeSecond != null)
					return false;
				}else if(!endTimeSecond.equals(other.endTimeSecond))
					return false;
				if(scenePriority == null){
					if(other.scenePriority != null)
					return false;
				}else if(!scenePriority.equals(other.scenePriority))
					return false;
				if(startTimeDay == null){
					if(other.startTimeDay != null)
					return false;
				}else if(!startTimeDay.equals(other.startTimeDay))
					return false;
				if(startTimeHour == null){
					if(other.startTimeHour != null)
					return false;
				}else if(!startTimeHour.equals(other.startTimeHour))
					return false;
				if(startTimeMinute == null){
					if(other.startTimeMinute != null)
					return false;
				}else if(!startTimeMinute.equals(other.startTimeMinute))
					return false;
				if(startTimeMonth == null){
					if(other.startTimeMonth != null)
					return false;
				}else if(!startTimeMonth.equals(other.startTimeMonth))
					return false;
				// The last field sets result instead of returning, so reaching this point means
				// every earlier field matched and this comparison alone decides the outcome.
				if(startTimeSecond == null){
					if(other.startTimeSecond != null)
					result = false;
					else
					result = true;
				}else if(!startTimeSecond.equals(other.startTimeSecond)){
					result = false;
				}else{
					result = true;
				}
				
			}
		}
		return result;
		
	}
	
}
