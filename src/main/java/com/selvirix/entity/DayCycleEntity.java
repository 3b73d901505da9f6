/*
 * Holds one scene's priority and the start and end of its daily time window. Each hour, minute and
 * second is stored as its own string, and all seven fields start as "". Values are kept as text
 * and never parsed, and nothing checks that the start comes before the end. equals and hashCode
 * use the same seven fields, so equal instances always hash alike.
 */
package com.selvirix.entity;

/**
 * @ClassName: DayCycleEntity
 * @Function: 空间下当天周期的起始时间点
 * 
 */

public class DayCycleEntity
{
	/**
	 * 空间优先级
	 */
	private String scenePriority = "";
	/**
	 * 开始时间点：小时
	 */
	private String startTimeHour = "";
	/**
	 * 开始时间点：分
	 */
	private String startTimeMinute = "";
	/**
	 * 开始时间点：秒
	 */
	private String startTimeSecond = "";

	/**
	 * 结束时间点：小时
	 */
	private String endTimeHour = "";
	/**
	 * 结束时间点：分
	 */
	private String endTimeMinute = "";
	/**
	 * 结束时间点：秒
	 */
	private String endTimeSecond = "";

	public String getScenePriority()
	{
		return scenePriority;
	}

	public void setScenePriority(String scenePriority)
	{
		this.scenePriority = scenePriority;
	}

	/**
	 * Any string is accepted, including empty, non-numeric or out-of-range text, because the value
	 * is never parsed.
	 */
	public String getStartTimeHour()
	{
		return startTimeHour;
	}

	public void setStartTimeHour(String startTimeHour)
	{
		this.startTimeHour = startTimeHour;
	}

	public String getStartTimeMinute()
	{
		return startTimeMinute;
	}

	public void setStartTimeMinute(String startTimeMinute)
	{
		this.startTimeMinute = startTimeMinute;
	}

	public String getStartTimeSecond()
	{
		return startTimeSecond;
	}

	public void setStartTimeSecond(String startTimeSecond)
	{
		this.startTimeSecond = startTimeSecond;
	}

	public String getEndTimeHour()
	{
		return endTimeHour;
	}

	public void setEndTimeHour(String endTimeHour)
	{
		this.endTimeHour = endTimeHour;
	}

	public String getEndTimeMinute()
	{
		return endTimeMinute;
	}

	public void setEndTimeMinute(String endTimeMinute)
	{
		this.endTimeMinute = endTimeMinute;
	}

	public String getEndTimeSecond()
	{
		return endTimeSecond;
	}

	public void setEndTimeSecond(String endTimeSecond)
	{
		this.endTimeSecond = endTimeSecond;
	}

	/**
	 * Fields are compared as text, not as numbers, so an hour of "8" and one of "08" make two
	 * otherwise identical entities unequal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This uses getClass rather than instanceof, so subclass instances never compare equal to
		// this class.
		if (getClass() != obj.getClass())
			return false;
		DayCycleEntity other = (DayCycleEntity) obj;
		// Each string is compared null-safely, so two nulls match but null and "" do not.
		if (endTimeHour == null)
		{
			if (other.endTimeHour != null)
				return false;
		}
		else if (!endTimeHour.equals(other.endTimeHour))
			return false;
		if (endTimeMinute == null)
		{
			if (other.endTimeMinute != null)
				return false;
		}
		else if (!endTimeMinute.equals(other.endTimeMinute))
			return false;
		if (endTimeSecond == null)
		{
			if (other.endTimeSecond != null)
				return false;
		}
		else if (!endTimeSecond.equals(other.endTimeSecond))
			return false;
		if (scenePriority == null)
		{
			if (other.scenePriority != null)
				return false;
		}
		else if (!scenePriority.equals(other.scenePriority))
			return false;
		if (startTimeHour == null)
		{
			if (other.startTimeHour != null)
				return false;
		}
		else if (!startTimeHour.equals(other.startTimeHour))
			return false;
		if (startTimeMinute == null)
		{
			if (other.startTimeMinute != null)
				return false;
		}
		else if (!startTimeMinute.equals(other.startTimeMinute))
			return false;
		if (startTimeSecond == null)
		{
			if (other.startTimeSecond != null)
				return false;
		}
		else if (!startTimeSecond.equals(other.startTimeSecond))
			return false;
		return true;
	}

	/**
	 * The hash is built as 31 times the running result plus each field's hash, with null counted
	 * as 0, and int arithmetic may wrap around. With all seven fields left at "" (hash 0), the
	 * result is 31^7 = 27512614111, which wraps to 27512614111 - 6*2^32 = 1742810335.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((endTimeHour == null) ? 0 : endTimeHour.hashCode());
		result = prime * result + ((endTimeMinute == null) ? 0 : endTimeMinute.hashCode());
		result = prime * result + ((endTimeSecond == null) ? 0 : endTimeSecond.hashCode());
		result = prime * result + ((scenePriority == null) ? 0 : scenePriority.hashCode());
		result = prime * result + ((startTimeHour == null) ? 0 : startTimeHour.hashCode());
		result = prime * result + ((startTimeMinute == null) ? 0 : startTimeMinute.hashCode());
		result = prime * result + ((startTimeSecond == null) ? 0 : startTimeSecond.hashCode());
		return result;
	}

}
