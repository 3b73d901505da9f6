/*
 * Keeps one shared starter for document message downloads. Callers first store the progress
 * handler, speed view, progress layout and list positions through the setters, then
 * startDocDownload copies them into a new MsgSiteFileFetch for the message and starts it. These
 * settings live on the single instance, so each download uses whatever values were set last and
 * should be set right before each start.
 */
package com.selvirix.activity.home;

import android.os.Handler;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.activity.store.breakpointtrans.MsgSiteFileFetch;
import com.selvirix.activity.store.breakpointtrans.SiteInfoBean;
import com.selvirix.entity.MessageEntity;

public class MessageDocDownloadManager 
{
	private SparseArray<MessageEntity> downloadFiles=new SparseArray<MessageEntity>();
	private Handler mDownHandler;
	private Handler mUpdateProgressHandler;
	private static MessageDocDownloadManager docDownManager=null;
	private MsgSiteFileFetch[] downloadArray;
	private static final Object syncObj=new Object();
	private TextView tvVelocity;
	private LinearLayout layout;
	private int msgGroupId;
	private int msgChildId;
	private int downSize=0;
	
	/**
	 * Lazily creates the one shared instance on first use, creating it under syncObj, and returns
	 * the same object afterwards.
	 */
	public static MessageDocDownloadManager getInstance()
	{
		if(docDownManager==null)
		{
			synchronized(syncObj)
			{
				docDownManager=new MessageDocDownloadManager();
			}
			return docDownManager;
		}
		else
		{
			return docDownManager;
		}
	}
	
	public void setHanlder(Handler handler)
	{
		mUpdateProgressHandler=handler;
	}
	
	public void setTvVelocity(TextView tv)
	{
		tvVelocity=tv;
	}
	
	public void setDownProgressLayout(LinearLayout ll)
	{
		layout= ll;
	}
	
	public void setMsgGroupId(int groupId)
	{
		msgGroupId=groupId;
	}
	
	public void setMsgChildId(int childId)
	{
		msgChildId=childId;
	}
	
	/**
	 * Builds the fetch from the message's document URL and its message id, then applies the stored
	 * handler, positions and views before starting it.
	 */
	public void startDocDownload(MessageEntity msg)
	{
		SiteInfoBean bean = new SiteInfoBean(msg.getDocUrl(), String.valueOf(msg.getMsgId()),
				String.valueOf(msg.getMsgId()), 2);
		MsgSiteFileFetch	fileFetch = new MsgSiteFileFetch(
				bean, mUpdateProgressHandler, mDownHandler );
		fileFetch.setMsgGroupId(msgGroupId);
		fileFetch.setMsgChildId(msgChildId);
		fileFetch.setVelocityTv(tvVelocity);
		fileFetch.setDownProgressLayout(layout);
		fileFetch.start();
	}
	
	/**
	 * Counts the downloads announced by callers; the counter only grows here and getDownNum reads
	 * it.
	 */
	public void addDownNum()
	{
		downSize++;
	}
	
	public int getDownNum()
	{
		return downSize;
	}
}
