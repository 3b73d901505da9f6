package com.selvirix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The area fence of a scene: its rectangle and round areas. Both lists start empty.
 */
public class AreaFenceEntity {
	/**
	 * The getters hand out these lists themselves, so adding to a returned list changes this
	 * entity and its equals result.
	 */
	private List<RectangleEntity> rectangleEntityList = new ArrayList<RectangleEntity>();
	private List<RoundEntity> roundEntityList = new ArrayList<RoundEntity>();

	public List<RectangleEntity> getRectangleEntityList() {
		return rectangleEntityList;
	}
	public List<RoundEntity> getRoundEntityList() {
		return roundEntityList;
	}
	/**
	 * A null list is accepted. equals treats two null lists as equal, and the getter then returns
	 * null.
	 */
	public void setRectangleEntityList(List<RectangleEntity> rectangleEntityList) {
		this.rectangleEntityList = rectangleEntityList;
	}

	public void setRoundEntityList(List<RoundEntity> roundEntityList) {
		this.roundEntityList = roundEntityList;
	}

	/**
	 * Compares both lists with List.equals, so the order of the areas matters.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AreaFenceEntity other = (AreaFenceEntity) obj;
		if (rectangleEntityList == null) {
			if (other.rectangleEntityList != null)
				return false;
		} else if (!rectangleEntityList.equals(other.rectangleEntityList))
			return false;
		if (roundEntityList == null) {
			if (other.roundEntityList != null)
				return false;
		} else if (!roundEntityList.equals(other.roundEntityList))
			return false;
		return true;
	}
}
