/*
 * Holds what the native callbacks report about one remote app window: its handle, id and owner id,
 * title, state, and the icon's width, height, colour depth and bitmap. LibInodeRDP creates one per
 * window that has a non-zero state and finds entries in SessionActivity.windowList by window id.
 */
package com.selvirix.rdp;

import android.graphics.Bitmap;

public class RDPWindows {
	private int instance;
	private int windowId;
	private int ownerWindowId;
	private String windowTitle;
	/**
	 * LibInodeRDP never stores 0 here: state 0 either skips creation or removes the entry.
	 */
	private int windowState;
	private int width;
	private int height;
	private int bpp;
	private Bitmap wbitmap;
	
	/**
	 * Leaves every field at zero or null. LibInodeRDP uses this form only as a value that the
	 * iterator replaces.
	 */
	public RDPWindows(){}
	public RDPWindows(int instance, int windowId, int ownerWindowId, String windowTitle, int windowState)
	{
		this.instance = instance;
		this.windowId = windowId;
		this.ownerWindowId = ownerWindowId;
		this.windowState = windowState;
		this.windowTitle = windowTitle;
	}
	
	public int getInstance() {
		return instance;
	}
	
	public int getWindowId() {
		return windowId;
	}
	
	public int getOwnerWindowId() {
		return ownerWindowId;
	}
	
	public String getWindowTitle() {
		return windowTitle;
	}
	
	public void setWindowTitel(String windowText) {
		windowTitle = windowText;
	}
	
	public int getWindowState()
	{
		return windowState;
	}
	
	public void setWindowState(int windowStat)
	{
		windowState = windowStat;
	}
	
	public int getWindowIconWidth()
	{
		return width;
	}
	
	public void setWindowIconWidth(int iconWidth)
	{
		width = iconWidth;
	}
	
	public int getWindowIconHeight()
	{
		return height;
	}
	
	public void setWindowIconHeight(int iconHeight)
	{
		height = iconHeight;
	}
	
	public Bitmap getWindowIcon()
	{
		return wbitmap;
	}
	
	public void setWindowIcon(Bitmap bitmap)
	{
		wbitmap = bitmap;
	}
	
	public int getWindowIconBpp() {
		return bpp;
	}
	
	public void setWindowIconBpp(int bpp) {
		this.bpp = bpp;
	}
}
