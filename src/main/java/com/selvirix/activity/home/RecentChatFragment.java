/*
 * Shows the recent-chat list: a ListView whose adapter reads subjectList, plus a hint text shown
 * when that list is empty. Broadcasts for incoming MQTT messages and for read messages become
 * Handler messages on a background HandlerThread. That thread reloads the subjects from
 * DBSubjectList and then refills subjectList on the UI thread before notifying the adapter. Every
 * broadcast, and a separate refresh broadcast, also recounts the stored illegal-message entries
 * and drops the emo.illegal subject once none remain. setContext must be called before onCreate,
 * and onCreateView must run before any broadcast arrives, because it creates the handler the
 * receiver posts to.
 */
package com.selvirix.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.MainActivity;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.Logger;
import com.selvirix.database.DBIllegalMessageContent;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSubjectList;
import com.selvirix.entity.IllegalMessageContentEntity;
import com.selvirix.message.MsgRecConstant;
import com.selvirix.mqtt.push.MsgInfo;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;
import com.selvirix.provider.SslvpnProviderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentChatFragment extends Fragment {

	private Context context;
	private ListView mSwipeListView;
	private RecentChatAdapter mRecentChatAdapter;

	private TextView mTitleView;
	private ImageView mTitleAddView;

	private TextView noMessageTextView;
	/**
	 * This is the very list handed to RecentChatAdapter in initView, so it is always cleared and
	 * refilled in place; onCreate replaces it with the stored subjects before onCreateView passes
	 * it on.
	 */
	List<SubjectInfo> subjectList = new ArrayList<SubjectInfo>();
	List<MsgInfo> messageInfo = new ArrayList<MsgInfo>();

	private MainActivity mainActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Must be called before onCreate: both receivers are registered and unregistered on this
	 * context, and the background handler casts it to MainActivity to reach the UI thread.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		subjectList = DBSubjectList.getSubjectList();

		IntentFilter filter = new IntentFilter("com.selvirix.mqttmsg.receive.action");
		filter.addAction("com.selvirix.messageRead.receive.action");
		// Both actions go to one receiver, which branches on the action string.
		context.registerReceiver(messagePushReceiver, filter);

		IntentFilter intent = new IntentFilter();
		intent.addAction("com.intent.inode.action.REFRESH_ILLEGALMESSAGE_ACTIVITY");
		context.registerReceiver(refreshIllegalMessageReceiver, intent);
	}

	/**
	 * Reads all illegal-message entries from the database and calls handleMessage directly instead
	 * of sending the message, so the handler code runs synchronously on the caller's thread, which
	 * is the main thread when a receiver calls it.
	 */
	protected void getIllageMSGCount(Handler handler) {
		Message message = Message.obtain();
		message.obj = DBIllegalMessageContent.getIllegalMessageContentEntityList();
		handler.handleMessage(message);
	}

	/**
	 * Acts only when no illegal-message entries remain (a null or empty list); then the subject is
	 * removed both from memory and from the database, the list and hint are refreshed, and the
	 * total unread count is recomputed. A non-empty list changes nothing.
	 */
	private Handler refreshHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			List<IllegalMessageContentEntity> illegalMessages = (List<IllegalMessageContentEntity>) message.obj;
			if (illegalMessages == null || illegalMessages.size() == 0) {
				// No illegal messages left: drop the illegal-message subject from the list
				Iterator<SubjectInfo> iterator = subjectList.iterator();
				while (iterator.hasNext()) {
					SubjectInfo subjectInfo = iterator.next();
					if ("emo.illegal".equals(subjectInfo.getSubjectId())) {
						// Removing through the iterator keeps the loop over subjectList valid
						// while entries are taken out.
						iterator.remove();
						DBSubjectList.deleteSubjectInfoBySubId(subjectInfo.getSubjectId());
					}
				}
				mRecentChatAdapter.notifyDataSetChanged();
				isNoMsg();

				MsgReceive.getToalUnreadCount();
			}
		}
	};

	private BroadcastReceiver refreshIllegalMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.intent.inode.action.REFRESH_ILLEGALMESSAGE_ACTIVITY")) {
				getIllageMSGCount(refreshHandler);
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.recent_chat_fragment, container, false);

		initView(vi);
		// Runs after initView so that the adapter and hint view exist when refreshHandler uses
		// them.
		getIllageMSGCount(refreshHandler);

		// Messages from messagePushReceiver are handled on this thread, so the database reads and
		// the SEND_DELMSG_UPDATE save stay off the UI thread.
		messagePushReceiverThread = new HandlerThread("MSG_PUSH_RECEIVER_HANGDER");
		messagePushReceiverThread.start();
		if (msgReceiverHandler == null) {
			msgReceiverHandler = new Handler(messagePushReceiverThread.getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Every message first reloads the subject list from the database; each case
					// copies it into the shared list on the UI thread, so it works on fresh data.
					final List<SubjectInfo> subjlist = DBSubjectList.getSubjectList();
					// Only runOnUiThread is used from the activity, so that every view change
					// happens on the UI thread.
					mainActivity = (MainActivity) context;
					switch (msg.what) {
					// new message received
					case MsgRecConstant.SEND_MSG_UPDATE:
						if (mainActivity != null) {
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The list backing the adapter is rewritten and notified on
									// the UI thread.
									subjectList.clear();
									subjectList.addAll(subjlist);
									mRecentChatAdapter.notifyDataSetChanged();
									if (mRecentChatAdapter.mSubList.size() > 0) {
										noMessageTextView.setVisibility(View.INVISIBLE);
									} else {
										noMessageTextView.setVisibility(View.VISIBLE);

									}
								}
							});
						}
						break;
					// message read
					case MsgRecConstant.SEND_ITEM_UPDATE:
						Bundle bundle = msg.getData();
						// The position is read but not used; SEND_ITEM_UPDATE only refreshes the list and
						// the hint.
						int position = bundle.getInt("position");

						// Unlike SEND_MSG_UPDATE and SEND_DELMSG_UPDATE there is no null check on mainActivity here.
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								subjectList.clear();
								subjectList.addAll(subjlist);
								if (mRecentChatAdapter.mSubList.size() > 0) {
									noMessageTextView.setVisibility(View.INVISIBLE);
								} else {
									noMessageTextView.setVisibility(View.VISIBLE);
								}
								mRecentChatAdapter.notifyDataSetChanged();
							}
						});
						break;
					// subject list changed: renumber and save positions
					case MsgRecConstant.SEND_DELMSG_UPDATE:

						// Positions follow the load order, e.g. subjects loaded as A, B, C get 0,
						// 1, 2 before the whole list is saved back.
						int i = 0;
						for (SubjectInfo subItem : subjlist) {
							subItem.setPosition(i);
							i++;
						}
						DBSubjectList.saveSubjectList(subjlist);

						if (mainActivity != null) {
							mainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									subjectList.clear();
									subjectList.addAll(subjlist);
									if (mRecentChatAdapter.mSubList.size() > 0) {
										noMessageTextView.setVisibility(View.INVISIBLE);
									} else {
										noMessageTextView.setVisibility(View.VISIBLE);
									}
									mRecentChatAdapter.notifyDataSetChanged();

									// Recomputed after the list is replaced, so the total reflects
									// the renumbered subjects.
									MsgReceive.getToalUnreadCount();

								}
							});
						}
						break;
					}
					return true;
				}
			});
		}

		return vi;
	}

	private Handler msgReceiverHandler;

	@Override
	public void onDestroy() {
		// Uses the same context as onCreate. The handler was built on the thread's looper, so both
		// quit checks reach the same loop.
		context.unregisterReceiver(messagePushReceiver);
		context.unregisterReceiver(refreshIllegalMessageReceiver);
		if (messagePushReceiverThread != null && messagePushReceiverThread.getLooper() != null) {
			messagePushReceiverThread.getLooper().quit();
			Logger.writeLog("mqtt", 4,
					"[RecentFragment]messagePushReceiverThread quit");
		}
		if (msgReceiverHandler != null && msgReceiverHandler.getLooper() != null) {
			msgReceiverHandler.getLooper().quit();
			Logger.writeLog("mqtt", 4, "[RecentFragment]msgReceiverHandler quit");
		}
		super.onDestroy();
	};

	private HandlerThread messagePushReceiverThread = null;

	private BroadcastReceiver messagePushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.selvirix.mqttmsg.receive.action".equals(intent.getAction())) {

				// Type 0 means a new message, handled as SEND_MSG_UPDATE, and type 1 means the subject
				// list changed, handled as SEND_DELMSG_UPDATE; other types are only logged.
				int type = intent.getIntExtra("type", 0);
				Logger.writeLog("mqtt", 2, "[messagePushReceiver]" + " msg receive action type is " + type);
				switch (type) {
				case 0:
					msgReceiverHandler.obtainMessage(MsgRecConstant.SEND_MSG_UPDATE).sendToTarget();
					break;
				case 1:
					msgReceiverHandler.obtainMessage(MsgRecConstant.SEND_DELMSG_UPDATE).sendToTarget();
					break;
				default:
					break;
				}
			} else if ("com.selvirix.messageRead.receive.action".equals(intent.getAction())) {
				// The position extra defaults to 0 and travels in the message bundle as
				// SEND_ITEM_UPDATE.
				int poition = intent.getIntExtra("position", 0);

				Bundle bundle = new Bundle();
				bundle.putInt("position", poition);
				Message msggMessage = msgReceiverHandler.obtainMessage(MsgRecConstant.SEND_ITEM_UPDATE);
				msggMessage.setData(bundle);
				msggMessage.sendToTarget();
			}
			// Runs for both actions and for unknown types too, so the illegal-message subject is
			// rechecked on every broadcast this receiver gets.
			getIllageMSGCount(refreshHandler);
		}
	};

	public void updateItemView(int position) {

	}

	private void initView(View view) {
		mTitleView = (TextView) view.findViewById(R.id.ivTitleName);
		noMessageTextView = (TextView) view.findViewById(R.id.noMessageHint);
		mTitleView.setText(R.string.recent_chat_fragment_title);

		mTitleAddView = (ImageView) view.findViewById(R.id.ivTitleBtnRightImage);
		mTitleAddView.setImageResource(R.drawable.main_recentchat_add);

		mSwipeListView = (ListView) view.findViewById(R.id.recent_listview);
		// The adapter gets subjectList itself, not a copy, which is why the handlers mutate it in
		// place.
		mRecentChatAdapter = new RecentChatAdapter(subjectList, R.layout.recent_listview_item, getActivity(),
				noMessageTextView);
		mSwipeListView.setAdapter(mRecentChatAdapter);
		// With theme 4, custom color style 0 and a bg_mainpage image file, the list background
		// becomes transparent so the views behind it show through.
		if(SslvpnProviderUtils.getCurrentTheme(getActivity()) == 4&& DBInodeParam.getCustomThemeColorStyle() == 0){
			
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			if(photoFile != null){
			    mSwipeListView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		noMessageTextView.bringToFront();
		noMessageTextView.setTextColor(Color.parseColor("#AAAAAA"));
		isNoMsg();

	}

	/**
	 * INVISIBLE keeps the hint's space in the layout; the handler cases repeat this same check
	 * inline.
	 */
	private void isNoMsg() {
		if (mRecentChatAdapter.mSubList.size() > 0) {
			noMessageTextView.setVisibility(View.INVISIBLE);
		} else {
			noMessageTextView.setVisibility(View.VISIBLE);
		}
	}

}
