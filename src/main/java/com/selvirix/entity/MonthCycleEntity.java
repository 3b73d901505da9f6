/*
 * Holds one scheduled window within a monthly cycle as a priority string plus start and end
 * points, each split into day, hour, minute and second strings, and gives it value semantics.
 * Every field starts as the empty string, and setters store whatever they are given, including
 * null. Both equals and hashCode read all nine fields, so instances can serve as keys in
 * hash-based collections as long as they are not changed while stored.
 */
package com.selvirix.entity;

public class MonthCycleEntity {
	/**
	 * Kept as text like the time parts; nothing in this class parses or range-checks any field, so
	 * values such as "07" and "7" count as different.
	 */
	private String scenePriority = "";
	private String startTimeDay = "";
	private String startTimeHour = "";
	private String startTimeMinute = "";
	private String startTimeSecond = "";
	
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
	 * Requires an exact class match rather than instanceof, so a subclass instance is never equal
	 * to a plain MonthCycleEntity and the relation stays symmetric.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
		return true;
		if(obj ==  null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		MonthCycleEntity other = (MonthCycleEntity)obj;
		// Each field follows the same null-tolerant pattern: two nulls match, a null against a
		// non-null fails, otherwise String.equals decides, and the first mismatch returns false at
		// once.
		if (endTimeDay == null) 
		{ 
			if (other.endTimeDay != null) 
			    return false; 
		}  
		else if (!endTimeDay.equals(other.endTimeDay))
		{
		      return false; 
		}
		if (endTimeHour == null) 
		{ 
			if (other.endTimeHour != null) 
			    return false; 
		}  
		else if (!endTimeHour.equals(other.endTimeHour))
		{
		      return false; 
		}
		if (endTimeMinute == null) 
		{ 
			if (other.endTimeMinute != null) 
			    return false; 
		}  
		else if (!endTimeMinute.equals(other.endTimeMinute))
		{
		      return false; 
		}
		if (endTimeSecond == null) 
		{ 
			if (other.endTimeSecond != null) 
			    return false; 
		}  
		else if (!endTimeSecond.equals(other.endTimeSecond))
		{
		      return false; 
		}
		
		// The fields are checked in a different order here than in hashCode, which is harmless
		// because both cover the same nine fields.
		if (scenePriority == null) 
		{ 
			if (other.scenePriority != null) 
			    return false; 
		}  
		else if (!scenePriority.equals(other.scenePriority))
		{
		      return false; 
		}
		
		if (startTimeDay == null) 
		{ 
			if (other.startTimeDay != null) 
			    return false; 
		}  
		else if (!startTimeDay.equals(other.startTimeDay))
		{
			return false; 
		}
		if (startTimeHour == null) 
		{ 
			if (other.startTimeHour != null) 
			    return false; 
		}  
		else if (!startTimeHour.equals(other.startTimeHour))
		{
		      return false; 
		}
		if (startTimeMinute == null) 
		{ 
			if (other.startTimeMinute != null) 
			    return false; 
		}  
		else if (!startTimeMinute.equals(other.startTimeMinute))
		{
			return false; 
		}
		if (startTimeSecond == null) 
		{ 
			if (other.startTimeSecond != null) 
			    return false; 
		}  
		else if (!startTimeSecond.equals(other.startTimeSecond))
		{
			return false; 
		}
		return true;
	}
	
	/**
	 * Built from the same nine fields as equals, so equal windows give the same hash code.
	 */
	@Override
	public int hashCode() {
		// Starts at 1 and folds in each field with the multiplier 31. A null field adds 0, so a
		// null and an empty string hash alike (the empty string's hash is 0), while equals still
		// tells them apart. With all fields empty, the result is 1 multiplied by 31 nine times,
		// which overflows and wraps in int arithmetic; that does no harm to hashing.
		int result = 1;
		result = 31 * result + (scenePriority == null ? 0 : scenePriority.hashCode());
		result = 31 * result + (startTimeDay == null ? 0 : startTimeDay.hashCode());
		result = 31 * result + (startTimeHour == null ? 0 : startTimeHour.hashCode());
		result = 31 * result + (startTimeMinute == null ? 0 : startTimeMinute.hashCode());
		result = 31 * result + (startTimeSecond == null ? 0 : startTimeSecond.hashCode());
		result = 31 * result + (endTimeDay == null ? 0 : endTimeDay.hashCode());
		result = 31 * result + (endTimeHour == null ? 0 : endTimeHour.hashCode());
		result = 31 * result + (endTimeMinute == null ? 0 : endTimeMinute.hashCode());
		result = 31 * result + (endTimeSecond == null ? 0 : endTimeSecond.hashCode());
		return result;
	}
}
