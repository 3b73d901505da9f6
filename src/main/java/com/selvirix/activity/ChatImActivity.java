/*
 * Shows the message history of one push-message subject and keeps it current while the screen is
 * open. onCreate picks the theme, clears the subject's unread count, loads the stored messages and
 * shows the newest ten; each pull-to-refresh adds up to ten older ones. chatFileReceiver reloads
 * the rows when a message for the same subject arrives and marks finished downloads. mData is the
 * list shared with the adapter, filled by getShowData and the receiver, and setMessageTimeInfos
 * sets each message's display time before it is added.
 */
package com.selvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.home.ChatImAdapter;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBSubjectList;
import com.selvirix.mqtt.push.MsgInfo;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatImActivity extends InodeBaseActivity{

	private RefreshListView mlistview;
	private ChatImAdapter chatImAdapter;
	/**
	 * Every stored message of the subject as read from the database; replaced on each reload.
	 */
	private List<MsgInfo> allMessage = null;
	/**
	 * Rows the adapter displays, normally the tail of allMessage from minNum to its end.
	 */
	private ArrayList<MsgInfo> mData = null;
	private SubjectInfo subInfo = null;
	private int msgSize = 0;
	private Intent readIntent = null;
	/**
	 * Subject id from the launch intent, used to reload messages, filter broadcasts and reset the
	 * unread count in onDestroy.
	 */
	private String mid = "";
	private boolean skipToLast = false;
	private RelativeLayout rootView;

	/**
	 * Row to scroll to after a refresh, so the row that was on top before older messages were
	 * added stays in view.
	 */
	private int readLine = 0;
	// 0 normal theme 1 night theme 2 black gold theme 3 deep sky theme 4 custom theme
	private boolean defaultTheme = false;
	int theme = 0;
	/**
	 * Index in allMessage of the oldest shown message; 0 once every message is shown.
	 */
	private int minNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The style is chosen before setContentView so the inflated layout uses it; for the custom
		// theme (4), color style 0 picks the light style and any other value the dark one.
		theme =  SslvpnProviderUtils.getCurrentTheme(this);
		if (1 == theme) {
			setTheme(R.style.NightSkyTheme);
		} else if (theme == 0) {
			defaultTheme = true;
			setTheme(R.style.DefaultNoTheme);
		}else if(5 == theme) {
			setTheme(R.style.SpcSelectTheme);
		} else if (2 == theme) {
			setTheme(R.style.BlackGlodenTheme);
		}  else if (3 == theme){
			setTheme(R.style.DeepNightSkyTheme);
		} else if(DBInodeParam.getCustomThemeColorStyle() == 0){//4就是自定义-----0是亮 ----1是暗
			setTheme(R.style.DefaultNoTheme);
		} else {
			setTheme(R.style.DeepNightSkyTheme);
		}
		// requestWindowFeature has to come before setContentView, otherwise the window rejects the
		// feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_chat);
		super.onCreate(savedInstanceState);

		// 创建数据源
		if (mData == null) {
			mData = new ArrayList<MsgInfo>();
		}
		// 设置接收广播
		IntentFilter messagePushFilter = new IntentFilter(
				"com.selvirix.mqttchat.receive.action");
		messagePushFilter.addAction("com.selvirix.mqttchat.refresh.action");
		// Both actions go to the same receiver, which tells them apart by action; it is
		// unregistered in onDestroy.
		registerReceiver(chatFileReceiver, messagePushFilter);

		// initView
		mlistview = (RefreshListView) findViewById(R.id.usaList);
		TextView title = (TextView) findViewById(R.id.title_type);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_message_back);

		// The launch intent must carry an "id" extra with a saved subject for it, because the
		// extras and the subject are dereferenced directly.
		String id = getIntent().getExtras().getString("id");
		mid = id;

		// 需要存数据库，清除未读数
		subInfo = DBSubjectList.getSubjectInfoById(id);
		subInfo.setUnreadCount(0);
		DBSubjectList.saveSubjectInfoData(subInfo);
		allMessage = DBMessagePushlist.getMessageByMsgId(id);

		// Recomputes the total unread count on a separate thread instead of the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MsgReceive.getToalUnreadCount(); // 计算所有未读数
			}
		}).start();

		// Announces that the subject at this position was read; the same intent is sent again from
		// onDestroy.
		readIntent = new Intent("com.selvirix.messageRead.receive.action");
		readIntent.putExtra("position", subInfo.getPosition());
		sendBroadcast(readIntent);

		if (!subInfo.getTitle().isEmpty()) {
			// System alerts get a localized title instead of the stored one.
			if ("emo.message.new".equals(subInfo.getSubjectId())) {
				title.setText(getString(R.string.system_alert));
			} else {
				title.setText(subInfo.getTitle());
			}

		}


		// 处理显示数据
		if (allMessage != null) {
			// Example: 25 messages give minNum 15, so rows 15 to 24 are shown; 7 messages are all
			// shown with minNum 0; with no messages nothing is added and minNum stays 0.
			msgSize = allMessage.size();
			if (msgSize > 0 && msgSize <= 10) {
				// 直接显示全部
				getShowData(0, allMessage);
				minNum = 0;
				readLine = 0;
			} else if (msgSize > 10) {
				minNum = msgSize - 10;
				getShowData(minNum, allMessage);
			}

		}

		chatImAdapter = new ChatImAdapter(ChatImActivity.this, mData, defaultTheme);
		mlistview.setAdapter(chatImAdapter);
		// Scrolls to the end so the newest message is visible on open.
		mlistview.setSelection(msgSize);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		// Theme 1 gets no background here; the custom theme uses the saved "bg_mainpage" image
		// only when its color style is 3 and the file exists, otherwise the gray default.
		if(theme == 3){
			rootView.setBackgroundResource(R.drawable.theme_deepxingkong);
		} else if (theme == 2){
			rootView.setBackgroundResource(R.drawable.heijin);
		} else if(theme == 0){
			rootView.setBackgroundResource(R.drawable.bg_gray);
		} else if(theme == 5){
			rootView.setBackgroundResource(R.drawable.home_bg);
		} else if(theme == 4){//自定义这里处理背景
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			if (3 == DBInodeParam.getCustomThemeColorStyle() && null != photoFile) {
				Uri backgroundUri = Uri.fromFile(photoFile);
				rootView.setBackgroundDrawable(Drawable.createFromPath(backgroundUri.getPath()));
			} else {
				rootView.setBackgroundResource(R.drawable.bg_gray);
			}
		}

		mlistview.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public synchronized void onRefresh() {
				// Waits one second off the UI thread, then pages in onPostExecute, which runs on
				// the UI thread where the adapter and list may be touched.
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						// Each refresh reloads from the database and moves minNum back by ten.
						// With 25 messages: minNum 15 becomes 5, rows 5 to 24 are shown, readLine
						// is 5 and the list jumps to row 10, the first previously shown row; the
						// next refresh gives minNum -5, so all rows are shown, readLine becomes -5
						// + 10 = 5 and minNum is clamped to 0.
						if(minNum <= 0){
							getShowData(0, allMessage);
							readLine = 0;
						} else{
							allMessage.clear();
							allMessage = DBMessagePushlist.getMessageByMsgId(id);;
							msgSize = allMessage.size();
							minNum = minNum - 10;
							if(minNum <= 0){
								getShowData(0, allMessage);
								readLine = minNum + 10;
								minNum = 0;
							} else{
								getShowData(minNum, allMessage);
								readLine = minNum;
							}
						}

						chatImAdapter.notifyDataSetChanged();
						// readLine 0 means no rows were added above, so the list goes to the top.
						if(readLine == 0){
							mlistview.setSelection(0);
						} else{
							if(minNum > 0){
								mlistview.setSelection(10);
							} else{
								mlistview.setSelection(readLine);
							}
						}
						mlistview.onRefreshComplete();
					}
				}.execute();
			}
		});

	}

	/**
	 * Replaces mData with message[min..end], formatting each time; a null or empty list leaves
	 * mData untouched, so the current rows stay.
	 */
	private void getShowData(int min, List<MsgInfo> message) {

		if (message != null) {
			int size = message.size();
			if (size == 0) {
				return;
			}
			mData.clear();
			for (int i = min; i < size; i++) {
				mData.add(setMessageTimeInfos(message.get(i)));
			}
		}

	}


	@Override
	protected void onDestroy() {
		// Re-reads the subject and clears its unread count again, so the count saved at close is
		// zero whatever changed while the screen was open, then recomputes the total and
		// rebroadcasts the read intent.
		subInfo = DBSubjectList.getSubjectInfoById(mid);
		subInfo.setUnreadCount(0);
		DBSubjectList.saveSubjectInfoData(subInfo);

		MsgReceive.getToalUnreadCount(); // 计算所有未读数
		sendBroadcast(readIntent);
		unregisterReceiver(chatFileReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver chatFileReceiver = new BroadcastReceiver() {
		public void onReceive(Context content, Intent intent) {
			// Messages for any other subject are only logged.
			if ("com.selvirix.mqttchat.receive.action".equals(intent.getAction())) { // 更新列表消息的状态
				String newMsgId = intent.getStringExtra("appid");

				if (!mid.equals(newMsgId)) {
					Logger.writeLog("mqtt", 2,
							"[ChatImActivity] current id " + mid
									+ ", new message id "
									+ newMsgId);
					return;

				}

				// Records whether the last row was visible before the rows change, so the list
				// follows new messages only in that case.
				if (mlistview.getLastVisiblePosition() == mlistview.getCount() - 1) {
					skipToLast = true;
				} else {
					skipToLast = false;
				}

				if (allMessage != null) {
					allMessage.clear();
				}

				allMessage = DBMessagePushlist.getMessageByMsgId(mid);

				// When the newest stored message is newer than the last shown one, only it is
				// appended and the paging window stays; otherwise, including when mData is empty,
				// every stored message is shown.
				if (!mData.isEmpty() && allMessage.get(allMessage.size() - 1).getReceiveTime() > mData
						.get(mData.size() - 1).getReceiveTime()) {
					// 比最后一条记录新，只追加最新一条
					mData.add(setMessageTimeInfos(allMessage.get(allMessage
							.size() - 1)));

					chatImAdapter.mList.clear();
					chatImAdapter.notifyDataSetChanged();
				} else {
					mData.clear();
					for (int i = 0; i < allMessage.size(); i++) {
						mData.add(setMessageTimeInfos(allMessage.get(i)));
					}
					chatImAdapter.mList.clear();
					chatImAdapter.notifyDataSetChanged();
				}
				if(skipToLast)
					mlistview.setSelection(mData.size() + 1);

			} else if ("com.selvirix.mqttchat.refresh.action".equals(intent.getAction())) {
				// Sets download state 2 on each shown message whose receive time equals the
				// "pushTime" extra; a missing or zero extra changes nothing.
				long timeId = intent.getLongExtra("pushTime", 0);
				if (timeId > 0) {
					for (MsgInfo msginfo : mData) {
						if (msginfo.getReceiveTime() == timeId) {
							msginfo.setDownloadState(2);
						}
					}

					chatImAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * inode Description: 对数据中的受到消息时间处理
	 */
	public MsgInfo setMessageTimeInfos(MsgInfo msgInfo) {
		// Compares dates at day precision: a message from today gets the localized "today" text
		// before its full time, any other day only the full time; the same object is changed and
		// returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		long time = System.currentTimeMillis();
		String formatCurrentTime = sdf.format(time);
		String formatReceivetime = sdf.format(msgInfo.getReceiveTime());
		long receiveTime = msgInfo.getReceiveTime();
		if (formatCurrentTime.equals(formatReceivetime)) {
			// 今天
			msgInfo.setShowTime(getString(R.string.msg_default_today)
					+ sdf1.format(receiveTime));
		} else {
			// 不是今天
			Date curDate = new Date(receiveTime);
			msgInfo.setShowTime(sdf1.format(curDate));
		}
		return msgInfo;
	};
}
