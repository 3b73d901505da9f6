/*
 * Thread base class holding a volatile run flag, visible across threads, that stopThread clears
 * and isRunning reports.
 */
package com.selvirix.common;

/**
*
* @Description: 线程基类
*
*/
public class CommonThread extends Thread {
	protected volatile boolean  bThreadRun = false;

	public void stopThread()
	{
		bThreadRun = false;
	}

	public boolean isRunning()
	{
		return bThreadRun;
	}
}
