/*
 * Per-connection state keyed by the native handle. It holds the UI and clipboard listeners that
 * LibInodeRDP's callbacks look up, plus a BitmapDrawable surface kept for the UI.
 */
package com.selvirix.rdp;

import android.graphics.drawable.BitmapDrawable;

import com.selvirix.entity.RemoteApp;

public class SessionState
{
	private int instance;
	private LibInodeRDP.UIEventListener uiEventListener;
	private BitmapDrawable surface;
	private LibInodeRDP.RemoteClipBoardListener remoteCbListener;
	
	/**
	 * Both listeners start null, and callbacks that arrive before they are set are dropped.
	 */
	public SessionState(int instance) {
		this.instance = instance;
		this.uiEventListener = null;
		this.remoteCbListener = null;
	}
	
	/**
	 * Sets the connection info first and then connects. The boolean from connect is discarded, so
	 * the outcome arrives only through the connection callbacks.
	 */
	public void connect(RemoteApp remoteApp, String svpnuid) {
		LibInodeRDP.setConnectionInfo(instance, remoteApp, svpnuid);
		LibInodeRDP.connect(instance);
	}
	
	public int getInstance() {
		return instance;
	}
	
	public LibInodeRDP.UIEventListener getUIEventListener() {
		return uiEventListener;
	}
	
	public void setUIEventListener(LibInodeRDP.UIEventListener listener) {
		uiEventListener = listener;
	}
	
	public void setSurface(BitmapDrawable surface) {
		this.surface = surface;
	}
	
	public BitmapDrawable getSurface() {
		return surface;
	}
	
	public void setRemoteClipBoardListener(LibInodeRDP.RemoteClipBoardListener cbListener){
		this.remoteCbListener = cbListener;
	}
	
	public LibInodeRDP.RemoteClipBoardListener getRemoteClipBoardListener(){
		return this.remoteCbListener;
	}
}
