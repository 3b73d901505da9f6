/*
 * Shows the stored push messages as a fully expanded two-level list: each group is one distinct
 * receive-time string, and its children are the messages carrying it. getGroupData and then
 * getChildData build these from DBEmoMessage into the group_list and child_list fields the adapter
 * was built on. A refresh starts from pull-to-refresh, guarded by a 10 second Timer whose task
 * posts to refreshOutOfTimeHandler, or from the new-message broadcast; both paths end in
 * refreshMessage, onRefreshComplete and a cancelled timer. Single and bulk deletes change the
 * in-memory lists and the message and downloaded-document tables together. onDestroy unregisters
 * receivers, stops the shared file observers and writes a summary back to the message subject.
 */
package com.selvirix.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.DialogAskForSure;
import com.selvirix.activity.DialogForAlert;
import com.selvirix.activity.MyListview;
import com.selvirix.activity.store.storemanager.MyExpandListAdapter;
import com.selvirix.application.MainApplicationLogic;
import com.selvirix.common.CommonConstant;
import com.selvirix.common.CommonUtils;
import com.selvirix.common.MessageConstant;
import com.selvirix.common.WiFiUtils;
import com.selvirix.database.DBDownloadedDoc;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.database.DBInodeParam;
import com.selvirix.database.DBSubjectList;
import com.selvirix.entity.MessageEntity;
import com.selvirix.message.process.MessageProcess;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;
import com.selvirix.provider.SslvpnProviderUtils;
import com.selvirix.watermark.InodeBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the list's remove listener (removeItem, wired in onCreate) and as the adapter's password
 * listener (showPwd), so both callbacks land here and share the list fields.
 */
public class MessageActivity extends InodeBaseActivity implements MyListview.RemoveListener,MsgSimpleExpandableListAdapter.DocNeedPwdListener{
	//获取所有消息
	private static List<MessageEntity> msgListFromDB = new ArrayList<MessageEntity>();
	//消息时间列表(引用函数用，按时间升序排列)
	private static List<String> msgDateList= new ArrayList<String>();
	/**
	 * Static and public, so it outlives this activity: onResume deletes each observer's temp file,
	 * and onDestroy stops every observer and empties the list.
	 */
	public static List<MessageDocFileObserver> listDocObserver=new ArrayList<MessageDocFileObserver>();
	
	/**
	 * Request code of the delete-all confirmation dialog, matched again in onActivityResult to
	 * tell that result apart from the document password result.
	 */
	public int REQUEST_DELETEALL=0;
	/** Extras of the message detail screen, as the child click puts them. */
	public static final String KEY_MSG_USER = "MESSAGE_USER";
	public static final String KEY_MSG_CONTENT = "MESSAGE_CONTENT";
	public static final String KEY_MSG_TIME = "MESSAGE_TIME";
	MsgSimpleExpandableListAdapter adapter;
	MyListview expandListView;
	//消息级别图片资源列表
	int[] messageImgId={R.drawable.message_remind_32,R.drawable.message_inform_32,R.drawable.message_warning_32};
	//定义父列表
	List<Map<String, Object>> group_list=new ArrayList<Map<String, Object>>();
	//定义子列表
	List<List<Map<String, Object>>> child_list=new ArrayList<List<Map<String,Object>>>();
	/**
	 * Read once in onCreate; it picks both the style applied before super.onCreate and the root
	 * background set at the end of onCreate.
	 */
	private int theme=0;
	//下拉刷新超时定时器
	private Timer tr = new Timer();
	/**
	 * Delay in milliseconds before a pending pull-to-refresh is ended by force; startTimer
	 * schedules nothing when it is zero or less.
	 */
	private int timeout = 10000;
	MessageDocFileObserver observer;
	
	//在进行文档下载之类的操作时，需要更改相应控件的显示
	private TextView tvBtn, tvVelocity;
	/**
	 * Row positions saved by showPwd so onActivityResult can hand them to adapter.downloadDoc once
	 * the password dialog returns.
	 */
	private int groupPos, childPos;
	private LinearLayout llProgress;

	private LinearLayout rootView;//主界面最外层布局
	private TextView tx_user;//消息发送方
	private TextView tx_content; //消息内容
	private TextView tx_time;//消息接收事件
	private TextView tx_id;//消息id


	/**
	 * Replaces any running refresh timer with a fresh one, so that only the latest pull-to-refresh
	 * can time out.
	 */
	private void startTimer() {
		if (tr != null) {
			tr.cancel();
		}
		// A cancelled java.util.Timer cannot schedule again, so a new instance is needed each
		// time.
		tr = new Timer();
		if (timeout > 0) {
			TimerTask refreshMessageTimerTask = new TimerTask() {
				
				@Override 
				public void run() {
					// This runs on the Timer's own thread, so it only posts a Message; the UI work
					// happens in refreshOutOfTimeHandler on the main thread.
					Message msg = new Message();
					refreshOutOfTimeHandler.sendMessage(msg);
				}
			};
			tr.schedule(refreshMessageTimerTask, timeout);
		}
	}
	
	/**
	 * Arms the timeout first, then asks MessageProcess to fetch messages; success is signalled
	 * later by the new-message broadcast, or failing that by the timeout.
	 */
	private void pullToRefreshStart() {
		startTimer();
		final MessageProcess mp = MainApplicationLogic.getInstance()
				.getMessageProcess();
	
			// When the request cannot even be started, the handler is fired at once so the pull
			// indicator is reset without waiting the full 10 seconds.
			if (mp.refreshMessage() == false) {
				Toast.makeText(this, getString(R.string.message_setting_error), Toast.LENGTH_LONG).show();

				Message msg = new Message();
				refreshOutOfTimeHandler.sendMessage(msg);

			}
		
	}
	
	/**
	 * Rebuilds both list levels from the database and expands every group; with no network it only
	 * shows a toast and leaves the current lists untouched.
	 */
	private void refreshMessage(){
		if (!WiFiUtils.isNetWorkEnable(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_network), Toast.LENGTH_SHORT).show();
			
		} else {
			// All three lists are appended to by the builders, so they must be emptied first;
			// getGroupData must also run before getChildData, which walks the msgDateList it
			// fills.
			msgDateList.clear();//使用前先清空list
			group_list.clear();
			child_list.clear();
			getGroupData();
			getChildData();
			
			// Even with nothing to show, notifyDataSetChanged is still needed so the list drops
			// the rows that were just cleared.
			if (group_list.isEmpty() || child_list.isEmpty()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_none), Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			} else {
				int groupcnt = adapter.getGroupCount();
				for(int i=0;i<groupcnt;i++)
				{
					expandListView.expandGroup(i);
				}
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
	//Reset 刷新消息的数量的广播
	private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fresh message batch arrived, so the pending pull-to-refresh is finished here and
			// its timeout is cancelled.
			if ("com.selvirix.newmsg.receive.action".equals(intent.getAction())){
				refreshMessage();
				expandListView.onRefreshComplete();//重置标记
				if (tr != null) {
					tr.cancel();
				}
			}
			
		}
	};
	//Reset 刷新文档消息进度条的广播
	private BroadcastReceiver msgDocReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.selvirix.msg.receive.action".equals(intent.getAction())){
				// Only redraws, so the adapter can show the current progress of document
				// downloads.
				adapter.notifyDataSetChanged();
			}
			
		}
	};
	
    private MyListview.OnRefreshListener mOnRefreshListener = new MyListview.OnRefreshListener() {
		public void onRefresh() {
			pullToRefreshStart();
		}
	};
	         
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	
		// The theme must be set before super.onCreate and setContentView, or the views are
		// inflated with the default style; values 1, 0, 2, 3 and 5 map to fixed styles, and
		// anything else to the custom one.
		this.theme=SslvpnProviderUtils.getCurrentTheme(this);
		if(1==theme)
		{
			setTheme(R.style.NightSkyTheme);  
		}
		else if(theme==0)
		{
			setTheme(R.style.DefaultNoTheme);
		}
		else if(2==theme)
		{
			setTheme(R.style.BlackGlodenTheme);
		}
		else if(3==theme)
		{
			setTheme(R.style.DeepNightSkyTheme);
		}
		else if(5==theme)
		{
			setTheme(R.style.SpcSelectTheme);
		}
		else
		{//define inode默认的是有两个颜色，分别是默认和黑色
				// For any other theme value, custom color style 0 gives the default style and
				// every other style gives the deep night sky style.
				if (DBInodeParam.getCustomThemeColorStyle()==0) {
					//默认
					setTheme(R.style.DefaultNoTheme);
				} else {
					//黑色
					setTheme(R.style.DeepNightSkyTheme);
				}
		}
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		if (CommonUtils.isDevicePad()){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置平板横屏
        	
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        	
        }
		
		//消息保存的路径
		String s = MessageConstant.DOWNLOAD_MSG_DIR;
		// msgDateList is static and keeps entries from an earlier instance, which would otherwise
		// add duplicate groups in getGroupData.
		msgDateList.clear();//使用前先清空list
		//Reset 注册刷新消息的广播接收
		IntentFilter newMessageFilter = new IntentFilter(
				"com.selvirix.newmsg.receive.action");
		// Both receivers registered here are unregistered in onDestroy.
		registerReceiver(newMessageReceiver, newMessageFilter);		
		//Reset 注册刷新文档消息的广播接收
		IntentFilter msgDocintentFilter = new IntentFilter(
				"com.selvirix.msg.receive.action");
		registerReceiver(msgDocReceiver, msgDocintentFilter);	
		
		final RelativeLayout btn_mainback=(RelativeLayout) findViewById(R.id.main_back);
		btn_mainback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				MessageActivity.this.finish();
			}
		});
		
		final RelativeLayout btn_delete=(RelativeLayout) findViewById(R.id.msgcenter_delete);
		expandListView=(MyListview) findViewById(R.id.ExpandlistView);
		
		//设置群组适配器
		adapter= new MsgSimpleExpandableListAdapter(
				this,
				getGroupData(), R.layout.expand_listitem_group, new String[] { "MESSAGE_DATE" },   
				new int[] { R.id.message_date },  
				getChildData(), R.layout.list_item_setting, new String[] { "MESSAGE_ID" ,"MESSAGE_IMAGE","MESSAGE_CONTENT","MESSAGE_TIME","MESSAGE_USER"},   
				new int[] { R.id.message_id ,R.id.message_image, R.id.message_content, R.id.message_time, R.id.message_user }
		);
		// The two getters passed in above return the group_list and child_list fields themselves,
		// which is why later in-place rebuilds are followed only by notifyDataSetChanged; this
		// activity also receives showPwd when a document needs a password.
		adapter.setDocPwdListener(this);
		adapter.setGridView(expandListView);
		
		adapter.setViewBinder(new MyExpandListAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                    String textRepresentation) {
                // Only the level icon is bound here: an Integer from getChildData is a drawable
                // resource id, and a Drawable is set directly.
                switch(view.getId()) {
                case R.id.message_image:
                    // Check view instance
                    if (view instanceof ImageView) {
                        // Cast
                        final ImageView _view = (ImageView) view;
 
                        if (data instanceof Integer) {
                            _view.setImageResource((Integer) data);
                        } else if (data instanceof Drawable) {
                            _view.setImageDrawable((Drawable) data);
                        } else {
                            // Any other value in the image slot is a programming error and is
                            // rejected loudly instead of being shown blank.
                            throw new IllegalArgumentException("The Data is Not a Drawable Or Resource Id!");
                        }
                    }
                    return true;
                }
                // Returning false lets the adapter bind every other view with its default text
                // handling.
                return false;
            }
        });
		
		//设置适配器
		expandListView.setAdapter(adapter);
		// The list gets child_list so that a swipe removal can call back into removeItem with the
		// row's position.
		expandListView.setRemoveListener(adapter, child_list, this);
		//set the listener
		expandListView.setonRefreshListener(mOnRefreshListener);
		//设置背景
		expandListView.setSelector(R.drawable.message_bg);

		//给子项设置点击侦听事件
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) 
			{
				//从TextView里面获取用户名，消息内容，信息接收时的时间
				tx_user =(TextView)v.findViewById(R.id.message_user);
				tx_content= (TextView)v.findViewById(R.id.message_content);
				tx_time=(TextView)v.findViewById(R.id.message_time);
				tx_id=(TextView)v.findViewById(R.id.message_id);
				
				// The message id comes from a view in the row, as getChildData stores it as a
				// string under MESSAGE_ID.
				String msgId = tx_id.getText().toString();
				
				// Marks the message read in the database and turns the row's text back to normal
				// weight at once, so no reload is needed.
				DBEmoMessage.setMessageIfRead(Long.parseLong(msgId), true);

				tx_user.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tx_content.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				tx_time.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				Intent msg_intent = new Intent(MessageActivity.this,MessageContentDetailActivity.class);
				String userShow = tx_user.getText().toString();
				// Drops everything from the first @ on, so a sender shown as name@host is passed
				// on as name.
				if (userShow.contains("@")) {
					userShow = userShow.substring(0,userShow.indexOf("@"));
				}
				msg_intent.putExtra("MESSAGE_USER", userShow);					
				msg_intent.putExtra("MESSAGE_CONTENT", tx_content.getText().toString());//必须使用putExtra，所有的信息都在key和value组成的map中进行传送
				msg_intent.putExtra("MESSAGE_TIME", tx_time.getText().toString());
				msg_intent.putExtra("MESSAGE_ID", msgId);


				startActivity(msg_intent);
				// Returning false leaves the click unconsumed, so the list's default child click
				// handling still runs.
				return false;				
			}
		});
		

		
		// Groups start expanded; the group click handler below returns true, which keeps them from
		// being collapsed.
		int groupcnt = adapter.getGroupCount();
		for(int i=0;i<groupcnt;i++)
		{
			expandListView.expandGroup(i);
		}
		//设置组件点击侦听事件，使得父项不能够被点击
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		//删除消息
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// With no groups there is nothing to delete, so only an alert is shown and no
				// result comes back.
				if (adapter.getGroupCount() == 0){
					Intent intent=new Intent(MessageActivity.this,DialogForAlert.class);
					intent.putExtra("dialog_info", getResources().getString(R.string.message_none));
					MessageActivity.this.startActivity(intent);
					
				} else {
					Intent intent=new Intent(MessageActivity.this,DialogAskForSure.class);
					intent.putExtra("dialog_info",getResources().getString(R.string.message_alldelete));
					// The answer arrives in onActivityResult under REQUEST_DELETEALL; only
					// RESULT_OK there deletes anything.
					MessageActivity.this.startActivityForResult(intent,MessageActivity.this.REQUEST_DELETEALL);
				}				
			}
		});
		rootView = (LinearLayout) findViewById(R.id.rootView);
		if(theme==3)
		{
			rootView.setBackgroundResource(R.drawable.theme_deepxingkong); 
		}
		else if(theme==2)
		{
			rootView.setBackgroundResource(R.drawable.heijin);
		}
		else if(theme==0)
		{
			rootView.setBackgroundResource(R.drawable.bg_gray);
		}
		else if(theme==5)
		{
			rootView.setBackgroundResource(R.drawable.home_bg);
		}
		else if(theme==4)
		{
			// Theme 4 uses the stored bg_mainpage image only when the custom color style is 3 and
			// the file exists, and falls back to bg_gray otherwise; theme 1 gets no background
			// here.
			File photoFile = CommonUtils.getThemeImgFile("bg_mainpage");
			if (3==DBInodeParam.getCustomThemeColorStyle() && null != photoFile) {
				Uri backgroundUri = Uri.fromFile(photoFile);
				Drawable bgDrawable = Drawable.createFromPath(backgroundUri.getPath());
				rootView.setBackgroundDrawable(bgDrawable);
			} else {
				rootView.setBackgroundResource(R.drawable.bg_gray);
			}
			
		}

	}
	//刷新超时后重新加载消息
	private Handler refreshOutOfTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Reached on timeout, or at once when the refresh request failed; either way the list
			// is reloaded from what is already stored and the pull state is reset.
			refreshMessage();
			expandListView.onRefreshComplete();
			if (tr != null) {
				tr.cancel();
			}
			
		}
	};
	
	//生成父列表的数据
	private List<Map<String, Object>> getGroupData()
	{
		List<Map<String, Object>> ret;
		//群组显示的数据
		msgListFromDB = DBEmoMessage.getAllMessage();
		
		// A null query result yields an empty group list.
		if(msgListFromDB == null)
		{
			group_list.clear();
			ret = group_list;
		}
		else
		{
			// Walks the messages from last to first and keeps each receive time once; for receive
			// times A, B, B, C the group order becomes C, B, A.
			for(int i = msgListFromDB.size() - 1; i >= 0 ; i--){
				MessageEntity msg = msgListFromDB.get(i);
				String msgReceiveTime = msg.getReceiveTime();
				if(findStringInStringList(msgDateList, msgReceiveTime) == false ){
					msgDateList.add(msgReceiveTime);
				}				

			}
			// One group row per distinct receive time, keyed by MESSAGE_DATE as the adapter's
			// group mapping expects.
			ListIterator<String> itDate = msgDateList.listIterator();
			while(itDate.hasNext()){
				HashMap<String,Object> item_group=new HashMap<String,Object>();
				String dateInfo = itDate.next();
				item_group.put("MESSAGE_DATE", dateInfo);				
				group_list.add(item_group);
			}	
			ret = group_list;
		}
		return ret;
		
		
	}
	//生成子列表数据
	private List<List<Map<String, Object>>> getChildData()
	{
		//子列表要显示的数据
		List<List<Map<String, Object>>> ret;
	    // Queries again rather than reusing the list read by getGroupData, so both see the
	    // database state at their own call.
	    msgListFromDB = DBEmoMessage.getAllMessage();

		if(null == msgListFromDB)
		{
			group_list.clear();
			child_list.clear();
			ret = child_list;
		}
		else 
		{
			int msgLevelImgId = 0;
			List<MessageEntity> lastMessageEntity =msgListFromDB;
			int index=lastMessageEntity.size()-1;
			int temp_index = index;
			
			// For each group, takes a run of consecutive messages from the end of the list
			// backwards, starting where the previous group's run stopped.
			for(int j = 0;j < msgDateList.size();j++)
			{
				List<Map<String, Object>> listitem=new ArrayList<Map<String, Object>>();
				
				for(index = temp_index;index>=0;index--)
				{
					msgLevelImgId = 0;
					MessageEntity msg=lastMessageEntity.get(index);
					String msgReceiveTime = msg.getReceiveTime();
					
					// For receive times A, B, B, C: group C takes index 3 and stops at index 2;
					// group B takes indexes 2 and 1 and stops at 0; group A takes index 0.
					if(msgReceiveTime.equals(msgDateList.get(j))){
						String msgTime = getTimeFromReceiveTime(msgReceiveTime);					
						HashMap<String,Object> item=new HashMap<String,Object>();
					
						// Level 1, 2 and 3 pick the remind, inform and warning icons; any other
						// level leaves the id at 0.
						if(1 ==msg.getLevel()) {
							msgLevelImgId = R.drawable.message_remind_32;//通知

						}else if(2 == msg.getLevel()){
							msgLevelImgId = R.drawable.message_inform_32;//提醒
						}else if(3 == msg.getLevel()){
							msgLevelImgId = R.drawable.message_warning_32;//警告
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("MESSAGE_IMAGE", msgLevelImgId);
						map.put("MESSAGE_CONTENT", msg.getMsgContent());
						map.put("MESSAGE_TIME", msgTime);
						map.put("MESSAGE_USER", msg.getUserName());
						// Stored as text so onChildClick and removeItem can read it back and parse
						// it with Long.parseLong.
						map.put("MESSAGE_ID", Long.toString(msg.getId()));
						listitem.add(map);
			
					}
					else {
						// Remembers the first non-matching message so the next group's run starts
						// there.
						temp_index = index;
						break;
					}

				}
				child_list.add(listitem);

			}
			
			ret = child_list;
		}
		return ret;

	}
	
	@Override
	public void removeItem(MsgSimpleExpandableListAdapter anApdter,
			View itemView, int position) {
		boolean group_scroll;
		int group_index = 0;

		group_scroll = false;

	
		for (group_index = 0; group_index<anApdter.getGroupCount(); group_index++){
			List<Map<String, Object>> grouplist = child_list.get(group_index);
			// position counts flat rows: each group takes one header row and then one row per
			// child; 0 is a header, and a value past this group's children is shifted into the
			// next group. For child counts 2 and 3, position 4 becomes 1 in group 1, meaning child
			// index 0.
			if ((position > grouplist.size()) || (position == 0)) {
				if (position == 0)
				{
					group_scroll = true;
					break;
				}
				// scroll to next group
				position = position - grouplist.size() -1;

			}
			else	//find the group
			{	
				group_scroll = false;
				break;
			}
		}

		
	
		// A header row deletes nothing; otherwise position is 1-based within the group, hence the
		// index position-1 below.
		if (group_scroll == false)
		{
			//childview handle
			String msgId = (String)  (child_list.get(group_index).get(position-1)).get("MESSAGE_ID");
			MessageEntity msg = DBEmoMessage.getMessageById(Long.parseLong(msgId)).get(0);
			msg.getMsgType();
			
			// The message and its downloaded-document record share the same id and are removed
			// together.
			DBEmoMessage.deleteMessageById(Long.parseLong(msgId));
			DBDownloadedDoc.deleteDownloadedDocById(Long.parseLong(msgId));
			
			child_list.get(group_index).remove(position - 1);

			// A group left without children is removed from both lists at the same index, keeping
			// group_list and child_list aligned.
			if(child_list.get(group_index).size() == 0)
			{
				child_list.remove(group_index);
				group_list.remove(group_index);
				
			}
			
			anApdter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onResume() {
		// With no stored messages the adapter is set on the list again.
		if (DBEmoMessage.getAllMessage()==null || DBEmoMessage.getAllMessage().size()==0) {
			expandListView.setAdapter(adapter);			
		}

		// Deletes the temp file of every observed document download that is still on disk.
		for(MessageDocFileObserver observer:listDocObserver)
		{
			String path=observer.getTempPath();
			File tmpFile=new File(path);
			if(tmpFile.exists())
				tmpFile.delete();
		}
		// Reloads the list on every resume, so that reads or deletes made on other screens show up
		// here.
		refreshMessage();


		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// reset 解除消息刷新广播
		unregisterReceiver(newMessageReceiver);
		// reset 解除文档消息刷新广播
		unregisterReceiver(msgDocReceiver);
		if (tr != null) {
			tr.cancel();
		}
		// Drops any timeout message still queued, so refreshMessage cannot run after the activity
		// is destroyed.
		refreshOutOfTimeHandler.removeCallbacksAndMessages(null);
		for(FileObserver observer:listDocObserver)
		{
			observer.stopWatching();
		}
		// The list is static, so it is emptied here to keep stopped observers from piling up.
		listDocObserver.clear();
		List<MessageEntity> listDownMsg=DBDownloadedDoc.getAllDownloadedDoc();
		if(listDownMsg!=null&&!listDownMsg.isEmpty())
		{
			for(MessageEntity msg:listDownMsg)
			{
				// Each downloaded document whose state is not 5 is reset to state 0.
				if(msg.getMsgState()!=5)
					DBDownloadedDoc.setDocState(msg.getMsgId()+"", 0);
			}
		}
		// Updates the message subject entry: unread count goes to 0 and the summary and time come
		// from the last stored message.
		SubjectInfo subjInfo=DBSubjectList.getSubjectInfoById("emo.message.old");
		if(subjInfo!=null)
		{
			subjInfo.setUnreadCount(0);
			List<MessageEntity> msgListLast = new ArrayList<MessageEntity>();
			msgListLast=DBEmoMessage.getAllMessage();
			if(msgListLast!=null&&msgListLast.size()>0)
			{
				// The last element of getAllMessage is used as the summary, and both fields become
				// empty strings when no messages remain.
				subjInfo.setSummary(msgListLast.get(msgListLast.size()-1).getMsgContent());
				subjInfo.setLastTime(msgListLast.get(msgListLast.size()-1).getReceiveTime());
			}
			else
			{
				subjInfo.setSummary("");
				subjInfo.setLastTime("");
			}
			DBSubjectList.saveSubjectInfoData(subjInfo);
			MsgReceive.getToalUnreadCount();
			Intent readIntent=new Intent("com.selvirix.messageRead.receive.action");
			readIntent.putExtra("position",subjInfo.getPosition());
			// Announces the read subject by its position to other screens listening for this
			// action.
			MessageActivity.this.sendBroadcast(readIntent);
		}
		
		
		
	}



	/**
	 * 
	 * 
	 *            requestCode –如果>= 0，这是由StartActivity发送的主要的请求码，然后返回结果时你能区分是哪一个Activity返回。
	 *            resultCode –0，通常他会被设置成RESULT_CANCELED,RESULT_OK或者自定义结果从RESULT_FIRST_USER开始。
	 *            intent     –一个Intent对象，他可以返回去携带你的目标数据。在一些环境简单的对一个Activity可能返回预约的(或者约定好的，这是复数)行为对他自己的意图。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Both handled requests need a result Intent; a null Intent skips everything, even a
		// RESULT_OK.
		if(data != null )
		{

			if((requestCode==REQUEST_DELETEALL) && (resultCode == RESULT_OK))
			{				
				Log.v("onActivityResult", "groupcnt"+adapter.getGroupCount());
				// Always removes index 0, once per original group, which empties both lists in
				// step.
				int group_num = child_list.size();
				for(int i = 0;i<group_num;i++)
				{
					child_list.remove(0);
					group_list.remove(0);
				}
				
				// The tables are cleared only after the user confirmed in DialogAskForSure.
				DBEmoMessage.deleteAllMessge();
				DBDownloadedDoc.deleteAllDownloadedDoc();
				adapter.notifyDataSetChanged();

			}
			// The password dialog succeeded, so the download starts with the row views and
			// positions saved by showPwd.
			if (requestCode == CommonConstant.REQUEST_DOC_PWD&& resultCode == RESULT_OK) {
				if (null != adapter) {
					String msgId = data.getStringExtra("msgId");
					adapter.downloadDoc(msgId, tvBtn, tvVelocity, llProgress, groupPos, childPos);
				}
				
			}
			
		}
		
	


	}

	
	/**
	 * Linear search with equals; a null list returns false. getGroupData calls it once per message
	 * to keep receive times distinct.
	 */
	private boolean findStringInStringList(List<String> list, String strGoal){
		boolean bHave = false;
		if(null != list)
		{
			String str;
			ListIterator<String> it = list.listIterator();
			while(it.hasNext()){
				str = it.next();
				if(str.equals(strGoal)){
					bHave = true;
					break;
				}
		
			}		
			return bHave;
		}

		else {
			return false;
		}

	}

	
	/**
	 * Returns the text before the first space, or null when the value has no space.
	 */
	private String getDateFromReceiveTime(String msgReceiveTime){
		int index = msgReceiveTime.indexOf(" ");
		if(index < 0 ){
			return null;
		}else {
			return msgReceiveTime.substring(0, index);
			
		}
	}
	
	/**
	 * Returns the text after the first space, so a receive time of the form "X 10:15" shows as
	 * "10:15"; it returns null when there is no space.
	 */
	private String getTimeFromReceiveTime(String msgReceiveTime){
		int index = msgReceiveTime.indexOf(" ");
		if(index < 0 ){
			return null;
		}else {
			return msgReceiveTime.substring(index + 1, msgReceiveTime.length());
			
		}
	}
	
	/**
	 * Called by the adapter when a document message needs a password; it saves the row's views and
	 * positions in fields, because the dialog's answer only comes back later through
	 * onActivityResult.
	 */
	@Override
	public void showPwd(TextView btn, TextView tvVelocity,
			LinearLayout llProgress, String msgId, int groupPosition,
			int childPosition) {
		tvBtn = btn;
		this.tvVelocity = tvVelocity;
		this.llProgress = llProgress;
		this.groupPos = groupPosition;
		this.childPos = childPosition;
		Intent docPwdIntent = new Intent(this,DocPwdInputDialog.class);
		docPwdIntent.putExtra("msgId", String.valueOf(msgId));
		startActivityForResult(docPwdIntent,CommonConstant.REQUEST_DOC_PWD);
		
	}
	
}
