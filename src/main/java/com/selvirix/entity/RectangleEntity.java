/*
 * Holds two longitude/latitude coordinate pairs and a scenePriority string, and defines value
 * equality over all five fields.
 */
package com.selvirix.entity;

public class RectangleEntity
{
	private String scenePriority = "";
	private double longitudeOne = 0;
	private double latitudeOne = 0;
	private double longitudeTwo = 0;
	private double latitudeTwo = 0;
	
	public String getScenePriority()
	{
		return this.scenePriority;
	}
	
	public void setScenePriority(String scenePriority)
	{
		this.scenePriority = scenePriority;
	}
	
	public double getLongitudeOne()
	{
		return this.longitudeOne;
	}
	
	public void setLongitudeOne(double longitudeOne)
	{
		this.longitudeOne = longitudeOne;
	}
	
	public double getLatitudeOne()
	{
		return this.latitudeOne;
	}
	
	public void setLatitudeOne(double latitudeOne)
	{
		this.latitudeOne = latitudeOne;
	}
	
	public double getLongitudeTwo()
	{
		return this.longitudeTwo;
	}
	
	public void setLongitudeTwo(double longitudeTwo)
	{
		this.longitudeTwo = longitudeTwo;
	}
	
	public double getLatitudeTwo()
	{
		return this.latitudeTwo;
	}
	
	public void setLatitudeTwo(double latitudeTwo)
	{
		this.latitudeTwo = latitudeTwo;
	}
	
	/**
	 * Two entities are equal only when all four coordinates and scenePriority match; a null
	 * scenePriority matches only another null.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass rather than instanceof means a subclass instance never equals a
		// RectangleEntity.
		if (getClass() != obj.getClass())
			return false;
		RectangleEntity other = (RectangleEntity) obj;
		// Comparing the bit patterns from doubleToLongBits instead of using == makes NaN equal to
		// NaN and keeps 0.0 and -0.0 apart. So latitudeOne 0.0 against -0.0 returns false.
		if (Double.doubleToLongBits(latitudeOne) != Double.doubleToLongBits(other.latitudeOne))
			return false;
		if (Double.doubleToLongBits(latitudeTwo) != Double.doubleToLongBits(other.latitudeTwo))
			return false;
		if (Double.doubleToLongBits(longitudeOne) != Double.doubleToLongBits(other.longitudeOne))
			return false;
		if (Double.doubleToLongBits(longitudeTwo) != Double.doubleToLongBits(other.longitudeTwo))
			return false;
		if (scenePriority == null)
		{
			if (other.scenePriority != null)
				return false;
		}
		else if (!scenePriority.equals(other.scenePriority))
			return false;
		return true;
	}
}
