/*
 * Declares one callback, OnViewChange, which takes an int view value.
 */
package com.selvirix.activity;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
