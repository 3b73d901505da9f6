package com.selvirix.entity;

/**
 * A circular fence area: a centre longitude/latitude and a radius, plus the scene priority.
 */
public class RoundEntity {
	/**
	 * scenePriority starts as an empty string and the numbers start at 0, so a new object has no
	 * null field unless a setter passes one.
	 */
	private String scenePriority = "";
	private double longitude = 0;
	private double latitude = 0;
	private double radius = 0;

	public String getScenePriority() {
		return scenePriority;
	}

	public void setScenePriority(String scenePriority) {
		this.scenePriority = scenePriority;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoundEntity other = (RoundEntity) obj;
		// Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 apart, unlike ==.
		if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
			return false;
		if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
			return false;
		if (Double.doubleToLongBits(radius) != Double.doubleToLongBits(other.radius))
			return false;
		if (scenePriority == null) {
			if (other.scenePriority != null)
				return false;
		} else if (!scenePriority.equals(other.scenePriority))
			return false;
		return true;
	}
}
