/*
 * Callback that passes a changed view's index to the listener.
 */
package com.selvirix.ui;

public interface OnViewChangeListener {
	public void OnViewChange(int index);
}
