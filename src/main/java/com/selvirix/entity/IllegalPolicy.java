/*
 * Holds the illegal-behaviour definitions as a serializable list of items. Each item pairs a level
 * that starts at 5 with a string-to-string code map. The list and every map stay null until set,
 * so readers must check both for null.
 */
package com.selvirix.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description: 非法行为定义类
 * 
 */
public class IllegalPolicy implements Serializable {

	private static final long serialVersionUID = 3856197551347361427L;

	private List<IllegalItem> illegalItemList;

	public List<IllegalItem> getIllegalItemList() {
		return illegalItemList;
	}

	public void setIllegalItemList(List<IllegalItem> illegalItemList) {
		this.illegalItemList = illegalItemList;
	}

	public static class IllegalItem implements Serializable {
		private int illegalLevel = 5;

		private Map<String, String> illegalCodeMap = null;

		public void setIllegalLevel(int illegalLevel) {
			this.illegalLevel = illegalLevel;
		}

		public int getIllegalLevel() {
			return illegalLevel;
		}

		public Map<String, String> getIllegalCodeMap() {
			return illegalCodeMap;
		}

		public void setIllegalCodeMap(Map<String, String> illegalCodeMap) {
			this.illegalCodeMap = illegalCodeMap;
		}
	}
}
