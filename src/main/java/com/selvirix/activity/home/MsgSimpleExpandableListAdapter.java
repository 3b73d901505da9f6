/*
 * Binds message rows in an expandable list and drives document downloads from them. getChildView
 * lets the parent adapter build the row, then reads the message id from the text shown in
 * R.id.message_id. It loads that message from DBEmoMessage, bolds the row if the message is
 * unread, and for messages of type 3 shows a document area whose state comes from DBDownloadedDoc.
 * Tapping the area leads to downloadDoc, which hands docHandler and the row's views to the shared
 * MessageDocDownloadManager and starts the download. The handler then refreshes the rows.
 * getViewPos maps a flat position onto a group and child index.
 */
package com.selvirix.activity.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.R;
import com.selvirix.activity.MyListview;
import com.selvirix.activity.store.storemanager.MyExpandListAdapter;
import com.selvirix.common.Logger;
import com.selvirix.database.DBDownloadedDoc;
import com.selvirix.database.DBEmoMessage;
import com.selvirix.entity.MessageEntity;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 消息ExpandableListView的扩展适配器
 */
public class MsgSimpleExpandableListAdapter extends MyExpandListAdapter {
	
	private Context context;
	private MyListview gridView;
	
	/**
	 * These are the same lists passed to the parent constructor. getChildView uses mchildData to
	 * fetch child maps by position, and getGroupCount uses mgroupData.
	 */
	List<Map<String, Object>> mgroupData;
  List<List<Map<String, Object>>> mchildData;
  
  /**
   * A single shared manager. Each downloadDoc call sets its handler, views and positions again
   * just before starting a download.
   */
  MessageDocDownloadManager docDownManager = MessageDocDownloadManager.getInstance();
  
  /**
   * Must be set before a row whose document has a password is tapped. It receives that row's views
   * and positions.
   */
  DocNeedPwdListener showPwdListener;
  
  boolean bLastItem = false;
  
  public interface DocNeedPwdListener {
    public void showPwd(TextView txIndex, TextView indicator, LinearLayout layout, 
        String groupId, int groupId1, int childId);
  }
  
  public void setDocPwdListener(DocNeedPwdListener listener) {
    this.showPwdListener = listener;
  }
	
  long LastPos = (long) 0;

  /** Told by the document downloads: 5 done, 6 failed; the rows then show their documents' state. */
  private final Handler docHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // A failure stores state 2, which showDocState treats like "not downloaded", so the download
      // button comes back. Every message ends by redrawing, and each row reads its state again
      // from the table.
      if (msg.what == 6) {
        DBDownloadedDoc.setDocState((String) msg.obj, 2);
        Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
      }
      notifyDataSetChanged();
    }
  };
  

  boolean flag = true;
  @Override
  public View getChildView(final int groupPosition, final int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    // The text in R.id.message_id is parsed with Long.parseLong, so an empty or non-numeric id
    // throws NumberFormatException.
    View childView = super.getChildView(groupPosition,
          childPosition, isLastChild, convertView, parent);
    TextView tx_user = (TextView) childView.findViewById(R.id.message_user);
    TextView tx_content = (TextView) childView.findViewById(R.id.message_content);
    TextView tx_time = (TextView) childView.findViewById(R.id.message_time);
    TextView tx_id = (TextView) childView.findViewById(R.id.message_id);
    View line = childView.findViewById(R.id.doc_line);
    RelativeLayout rlDoc = (RelativeLayout) childView.findViewById(R.id.doc_layout);
        
    String msgId = tx_id.getText().toString();
    Logger.writeLog("state", 5, "expend adapter msg id:" + msgId);
    

        
    Map<String, Object> itemChild = mchildData.get(groupPosition).get(
          childPosition);
        
    // This map id is used only for the log line.
    String msgd = (String) itemChild.get("MESSAGE_ID");
    Logger.writeLog("state", 5, "expend adapter child id:" + msgd);

    // get(0) expects the id to match at least one message; an empty list throws
    // IndexOutOfBoundsException.
    List<MessageEntity> msgList = DBEmoMessage.getMessageById(Long.parseLong(msgId));
    MessageEntity msg = msgList.get(0);
    //未读消息加粗显示
    if (false == msg.getIfRead()) {
      
      
      tx_user.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
      tx_content.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
      tx_time.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
    } else {
      tx_user.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
      tx_content.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
      tx_time.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }
    	  
    // lastIndexOf gives -1 when the URL has no separator, and substring(0) then keeps the whole
    // URL. For example, "a/b/c.pdf" gives index 3 and the name "c.pdf". A null URL throws here,
    // even for messages that are not documents.
    String url = msg.getDocUrl();
   
    int index = url.lastIndexOf(File.separator);
   
    String docName = url.substring(index + 1, url.length());

    try {
      URLDecoder.decode(docName, "UTF-8");
    } catch(Exception e) {
      Logger.writeLog("message", 5, "decode file name err:" + e);
    }
   
    //文档消息
    if (3 == msg.getMsgType()) {
      // Both branches set visibility because rows are recycled: a row that last showed a document
      // must hide that area for other message types.
      line.setVisibility(LinearLayout.VISIBLE);
      rlDoc.setVisibility(LinearLayout.VISIBLE);
      final TextView tvBtn = (TextView) childView.findViewById(R.id.doc_btn);
      final TextView tvVelocity = (TextView) childView.findViewById(R.id.doc_velocity);
      final LinearLayout llProgress = (LinearLayout) childView.findViewById(R.id.doc_progress);
      final String docId = String.valueOf(msg.getMsgId());
      // A non-empty document password sends taps through showPwdListener instead of starting the
      // download directly.
      final boolean needPwd = !TextUtils.isEmpty(msg.getDocPwd());
      showDocState(DBDownloadedDoc.getDocState(docId), tvBtn, llProgress);
      // a tap asks for the document's password first when it has one, then downloads it
      rlDoc.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The state is read again when the row is tapped, not at bind time, so a download that
          // started or finished after binding is seen. State 1 (downloading) and state 5
          // (downloaded) ignore the tap.
          int state = DBDownloadedDoc.getDocState(docId);
          if (state == 1 || state == 5) {
            return;
          }
          if (needPwd) {
            showPwdListener.showPwd(tvBtn, tvVelocity, llProgress, msgId, groupPosition, childPosition);
          } else {
            downloadDoc(msgId, tvBtn, tvVelocity, llProgress, groupPosition, childPosition);
          }
        }
      });
    } else {
      line.setVisibility(LinearLayout.GONE);
      rlDoc.setVisibility(LinearLayout.GONE);
    }
    return childView;
  }

  /**
   * Downloads the document of the message with this id (in the message table) into
   * MessageConstant.DOWNLOAD_MSG_DIR, showing its progress on the row's views.
   */
  public void downloadDoc(String msgId, TextView tvBtn, TextView tvVelocity, LinearLayout llProgress,
      int groupPosition, int childPosition) {
    MessageEntity msg = DBEmoMessage.getMessageById(Long.parseLong(msgId)).get(0);
    // A download record is created only the first time, so a retry after a failure reuses the
    // existing record.
    if (!DBDownloadedDoc.isParameterExist(String.valueOf(msg.getMsgId()))) {
      DBDownloadedDoc.saveDownloadedDocApp(msg);
    }
    // All of these must be set before startDocDownload, so the download reports to this handler
    // and this row's views.
    docDownManager.setHanlder(docHandler);
    docDownManager.setTvVelocity(tvVelocity);
    docDownManager.setDownProgressLayout(llProgress);
    docDownManager.setMsgGroupId(groupPosition);
    docDownManager.setMsgChildId(childPosition);
    // The row switches to the progress view right away, before the manager reports anything.
    showDocState(1, tvBtn, llProgress);
    docDownManager.startDocDownload(msg);
  }

  /** Downloading (1) shows the progress, downloaded (5) says so, any other state offers the download. */
  private static void showDocState(int state, TextView tvBtn, LinearLayout llProgress) {
    // Both visibilities are set on every call, so a recycled row never keeps the previous
    // document's look.
    llProgress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    tvBtn.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
    tvBtn.setText(state == 5 ? R.string.message_doc_downloaded : R.string.appshop_download);
  }

	/**
	 * A value of -1 means the position matched no group or no child.
	 */
	private class MsgDetailPosEntity {
		public int mGroupPos = -1;
		
		public int mChildPos = -1;
	}
	
	@Override
	public int getGroupCount() {
		
		// Null group data counts as zero groups.
		return mgroupData == null ? 0 : mgroupData.size();
	}
	
	@Override
  public int getChildrenCount(int groupPosition) {
	  return super.getChildrenCount(groupPosition);
  }
	
	public void setGridView(MyListview gridView2) {
		gridView = gridView2;
	  
  }

  /**
   * pos starts at 1 and grows by 1 plus the child count for each group. With two groups of 2 and 3
   * children, group 0 ends at pos 4. Position 5 then gives group 1 with child -1, positions 3 and
   * 4 give group 0 children 0 and 1, and positions 1 and 2 give group 0 with child -1. Position 6
   * gives group 1 child 0. Position 8 is group 1 child 2, the last item, which sets bLastItem to
   * true. A position past every group returns -1 and -1.
   */
  public MsgDetailPosEntity getViewPos(int position, int iGroupCnt,
      MsgSimpleExpandableListAdapter msgAdapter) {
    MsgDetailPosEntity viewPos = new MsgDetailPosEntity();
    int pos = 1;
    for (int i = 0; i < iGroupCnt; i++) {
      pos++;
      int iChildCnt = msgAdapter.getChildrenCount(i);
      pos += iChildCnt;
      
      if (position == pos + 1) {
       
        viewPos.mGroupPos = i + 1;
        viewPos.mChildPos = -1;
        break;
      } else if (position <= pos){
        viewPos.mGroupPos = i;
        int tempPos = pos - iChildCnt;
        
        for (int j = 0; j < iChildCnt; j++) {
          if (position == ++tempPos) {
            viewPos.mChildPos = j;
            
            if (viewPos.mGroupPos == (iGroupCnt - 1) && 
                viewPos.mChildPos == (iChildCnt - 1)) {
              bLastItem = true;
            }
            return viewPos;
          }
        }
        break;
      }
      
    }
    return viewPos;
  }
  
  public MsgSimpleExpandableListAdapter(
      Context context,
      List<Map<String, Object>> groupData,
      int expandedGroupLayout,
      String[] groupFrom,
      int[] groupTo,
      List<List<Map<String, Object>>> childData,
      int childLayout,
      String[] childFrom,
      int[] childTo) {
    super(context, groupData, expandedGroupLayout, groupFrom, groupTo,
        childData, childLayout, childFrom, childTo);
    this.context = context;
    this.mgroupData = groupData;
    this.mchildData = childData;
  }
  
	
}
