/*
 * Shows the recent-chat subjects. Each row shows a summary, the last time reformatted for display,
 * a title and icon (with fixed ones for three special subject ids), a pinned background and an
 * unread badge. Tapping a row opens a screen chosen by the subject's app type or id. Some taps
 * first clear the unread count, save the subject and recompute the total unread count on a
 * background thread. A long press opens a dialog to delete, pin or unpin the subject. Each of
 * these writes positions through DBSubjectList, refills the shared list from the table, and shows
 * or hides the "no message" view.
 */
package com.selvirix.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.activity.ChatImActivity;
import com.selvirix.activity.IllegalMessageActivity;
import com.selvirix.common.CommonUtils;
import com.selvirix.database.DBEmoAppList;
import com.selvirix.database.DBMessagePushlist;
import com.selvirix.database.DBSubjectList;
import com.selvirix.entity.AppDispData;
import com.selvirix.mqtt.push.MsgReceive;
import com.selvirix.mqtt.push.SubjectInfo;
import com.selvirix.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RecentChatAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int resource;
    List<SubjectInfo> mSubList;
    /**
     * Parses the stored last-time strings, which must follow this exact pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    Context  context;
    /**
     * Made visible when a delete or pin change leaves the list empty, and hidden otherwise.
     */
    private TextView noMessageTextView;
    
    public RecentChatAdapter(List<SubjectInfo> slist, int resource, Context context,TextView textView) {
    		// The list is kept by reference. The dialog handlers clear and refill this same
    		// object, so whoever passed it in sees the reloaded contents.
    		this.mSubList = slist;
        this.resource = resource;
        this.context = context;
        this.noMessageTextView = textView;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mSubList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position , View convertView, ViewGroup parent) {
        View itemView = convertView;
    		final SubjectInfo subjectInfo = mSubList.get(position);

        ViewHolder holder;
        // Views are looked up only when a row is first inflated. Recycled rows get them back from
        // the tag.
        if (itemView == null) {

            itemView = mInflater.inflate(resource, parent, false); 
            //获取控件对象 
            holder = new ViewHolder();
            holder.rlay = (RelativeLayout) itemView.findViewById(R.id.front);
            holder.pic = (ImageView)itemView.findViewById(R.id.icon);
            holder.title = (TextView)itemView.findViewById(R.id.recent_list_item_name);
            holder.content = (TextView)itemView.findViewById(R.id.recent_list_item_msg);
            holder.time = (TextView)itemView.findViewById(R.id.recent_list_item_time);
            holder.unreadMessage = (TextView) itemView.findViewById(R.id.unread_message_text);  
            holder.disturbNotify = (ImageView) itemView.findViewById(R.id.recent_list_item_notify);
            // 保存holder  
            itemView.setTag(holder);  
        } else {
            // 取出holder  
            holder = (ViewHolder) itemView.getTag(); 
        }

        holder.content.setText(subjectInfo.getSummary());
        
        String showtime = subjectInfo.getLastTime();
        // A parsed time is shown in the device's locale format. If parsing fails, the exception is
        // saved and the raw string is shown; an empty time stays empty.
        try {
        		if (!TextUtils.isEmpty(showtime)) {
        			 Date dt2 = sdf.parse(showtime);
        			 showtime = dt2.toLocaleString();
        		}
        } catch (Exception e) {
        	 CommonUtils.saveExceptionToFile("error", e);
        }
        
        holder.time.setText(showtime);
        //系统消息，系统提醒，特殊处理
        if("emo.message.new".equals(subjectInfo.getSubjectId())) {
            // The three fixed subject ids get a fixed title and icon, set both as the image and as
            // the background.
            holder.title.setText(context.getString(R.string.system_alert));
            Picasso.with(context, "https")
            .load(R.drawable.msg_sys_alert)
            .into(holder.pic);
            holder.pic.setBackgroundResource(R.drawable.msg_sys_alert);
        } else if ("emo.message.old".equals(subjectInfo.getSubjectId())) {
            holder.title.setText(context.getString(R.string.system_notice));
            Picasso.with(context, "https")
            .load(R.drawable.msg_sys_notice)
            .into(holder.pic);
            holder.pic.setBackgroundResource(R.drawable.msg_sys_notice);
        } else if ("emo.illegal".equals(subjectInfo.getSubjectId())) {
            holder.title.setText(context.getString(R.string.illegal_notice));
            Picasso.with(context, "https")
            .load(R.drawable.msg_forbid)
            .into(holder.pic);
            holder.pic.setBackgroundResource(R.drawable.msg_forbid);
        } else if (!TextUtils.isEmpty(subjectInfo.getPicUrl())) {
        		holder.title.setText(subjectInfo.getTitle());
    			Picasso.with(context, "https")
    			.load(subjectInfo.getPicUrl())
    			.placeholder(R.drawable.default_application)
    			.error(R.drawable.default_application)
    			.into(holder.pic);
    			
    		} else {
    			//部分轻应用还未设置头像，使用默认轻应用图标
          holder.title.setText(subjectInfo.getTitle());
    			Picasso.with(context, "https")
    			.load(R.drawable.lightappicon)
    			.into(holder.pic);
    		}
    		// A pin value above 0 means the subject is pinned and gets a gray background. The else
    		// branch resets recycled rows.
    		if (subjectInfo.getIsSetTop() > 0) {
    			holder.rlay.setBackgroundResource(R.drawable.gray_transparent);
    		} else {
    			holder.rlay.setBackgroundResource(R.color.transparent);
    		}
        
    		//消息未读数
    		if (subjectInfo.getUnreadCount() <= 0) {    			 
    			// The badge is hidden for counts of 0 or less; INVISIBLE keeps its space in the
    			// row. Counts of 1 to 9 use the red round background and 10 to 99 the rounded one.
    			// For example, 150 shows "99+".
    			holder.unreadMessage.setVisibility(View.INVISIBLE);    		
    		} else if (subjectInfo.getUnreadCount() > 0 && subjectInfo.getUnreadCount() < 10) {
    			
    			holder.unreadMessage.setVisibility(View.VISIBLE);    			holder.unreadMessage.setBackgroundResource(R.drawable.red_message_round);
    			holder.unreadMessage.setText("" + subjectInfo.getUnreadCount());
        	
        } else if (subjectInfo.getUnreadCount() >= 10 && subjectInfo.getUnreadCount() < 100 ) {
        	
            holder.unreadMessage.setVisibility(View.VISIBLE);
            holder.unreadMessage.setBackgroundResource(R.drawable.edittext_round);
            holder.unreadMessage.setText("" + subjectInfo.getUnreadCount());
        } else {
        	
        	    holder.unreadMessage.setVisibility(View.VISIBLE);
            holder.unreadMessage.setBackgroundResource(R.drawable.edittext_round);
            holder.unreadMessage.setText("99+");
        }
    		
        itemView.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				
    				// The position is fixed when the row is bound, and the subject is looked up
    				// again only when tapped.
    				SubjectInfo subinfo = mSubList.get(position);
    				// For app subjects, nothing happens when no app matches the subject id.
    				// Otherwise the app is posted on the EventBus, the unread count is cleared and
    				// saved, the total is recomputed off the UI thread, and the position is
    				// broadcast as read.
    				if (subinfo.getAppType() == 1) {
	    				  AppDispData appInfo = DBEmoAppList.getEmoAppByAppKey(subinfo.getSubjectId());
	              if (appInfo != null) {
	                  EventBus.getDefault().post(appInfo);
	                  subinfo.setUnreadCount(0);
	                  DBSubjectList.saveSubjectInfoData(subinfo);
	                  new Thread(new Runnable(){
	                    @Override
	                    public void run() {
	                      MsgReceive.getToalUnreadCount();
	                    }
	                  }).start();
	                  
	                  Intent readIntent = new Intent("com.selvirix.messageRead.receive.action");    
	  	    		    readIntent.putExtra("position", position); 
	  	    		    context.sendBroadcast(readIntent);    		
	                     
	              }
    				} else if (subinfo.getSubjectId().equals("emo.message.old")) {
        			// This fixed subject opens MessageActivity and does not clear its unread count
        			// here.
        			Intent intent = new Intent(context, MessageActivity.class);
        			context.startActivity(intent);
        		} else if (subinfo.getSubjectId().equals("emo.illegal")) {
        			// This fixed subject clears its unread count the same way app subjects do,
        			// then opens IllegalMessageActivity.
        			subinfo.setUnreadCount(0);
                DBSubjectList.saveSubjectInfoData(subinfo);
                new Thread(new Runnable(){
                  @Override
                  public void run() {
                    MsgReceive.getToalUnreadCount();
                  }
                }).start();
                
                Intent readIntent = new Intent("com.selvirix.messageRead.receive.action");    
    		    readIntent.putExtra("position", position); 
    		    context.sendBroadcast(readIntent);   
    		    
        			Intent intent = new Intent(context, IllegalMessageActivity.class);   			
        			context.startActivity(intent);
        		} else {
        			// Every other subject opens the chat screen, with the subject id passed under
        			// "id".
        			Intent intent = new Intent(context,ChatImActivity.class);    		
        	    Bundle msg = new Bundle();
        	    msg.putString("id", subinfo.getSubjectId());
        	                  
        	    intent.putExtras(msg);  		
        	    context.startActivity(intent);
        		}
    			
    				
    			}  		
    		});
        
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					
					showAlterDialog(mSubList.get(position).getSubjectId());
					// Returning true consumes the long press, so the click listener does not fire
					// as well.
					return true;
				}
			});
        
        return itemView;
  } 
    
    private void showAlterDialog(final String sid) {
    		final AlertDialog dlg = new AlertDialog.Builder(context).create();
    		dlg.setCanceledOnTouchOutside(true);
    		// show() comes before setContentView because an AlertDialog sets up its own layout
    		// when shown. Replacing the content afterwards is what lets the buttons below be found
    		// in the window.
    		dlg.show();

    		Window window = dlg.getWindow();
    		window.setContentView(R.layout.dialog_message_show);
    		window.setBackgroundDrawableResource(android.R.color.transparent);
    		Button topMsgBtn = (Button) window.findViewById(R.id.top_message);
    		SubjectInfo subjInfo = DBSubjectList.getSubjectInfoById(sid);
    		// A pinned subject gets the "cancel top" label; otherwise the layout's own text is
    		// kept.
    		if (subjInfo.getIsSetTop() > 0) {
    			topMsgBtn.setText(R.string.cancelTopMsg);
    		}
    		Button delBtn = (Button) window.findViewById(R.id.delete_message);
    		// The two fixed subjects cannot be deleted.
    		if (sid.equals("emo.message.old") || sid.equals("emo.illegal")){
    			delBtn.setEnabled(false);
    		}
    		delBtn.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// The subject and its pushed messages are deleted, and the list is reloaded
					// from the table. Positions are then renumbered 0 to n-1 in list order and
					// saved, so they stay contiguous. For example, positions 0, 1, 3 become 0, 1,
					// 2.
					DBSubjectList.deleteSubjectInfoBySubId(sid);
	    			int i = 0;
	    			DBMessagePushlist.deleteMessagePushBySubjectId(sid);
	    			//获取表中数据
	    			mSubList.clear();
	    			mSubList.addAll(DBSubjectList.getSubjectList());
	    			
	    			for (SubjectInfo subItem : mSubList) {
	    				subItem.setPosition(i++);
	    				
	    			}
	    			DBSubjectList.saveSubjectList(mSubList);
	    			if (mSubList.size() > 0) {
	    				noMessageTextView.setVisibility(View.INVISIBLE);	    			
	    			} else {	    				
	    				noMessageTextView.setVisibility(View.VISIBLE);
	    			}
	    			notifyDataSetChanged();
					dlg.dismiss();
					
				  // The total unread count is recomputed on a background thread after the delete.
				  new Thread(new Runnable(){
					@Override
                    public void run() {
						MsgReceive.getToalUnreadCount();
					}
				  }).start();

				}
    		});
    		
    		topMsgBtn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				// Unpinning assumes the list is ordered by position, with pinned items first
    				// and each list index equal to its position. Take A, B and C pinned at 0, 1
    				// and 2 and D unpinned at 3, and unpin A. A is unpinned with newPos 0. B and C
    				// each move up one, making newPos 2. D then stops the loop with newPos = 3 - 1
    				// = 2, so A takes position 2. The result is B, C, A, D.
    				SubjectInfo subCur = DBSubjectList.getSubjectInfoById(sid);
    				int nodePos = subCur.getPosition();
    				int newPos = 0;
    				//如果该条目设为置顶, 该条目位置为nodePos,在其后面的项目前移一位
    				//如果下一个条目不是置顶条目,则该条目移到下一条目位置
    				//如果后面的条目都是置顶条目,则该条目移到最后一个置顶条目下一项所在的位置
    				if (subCur.getIsSetTop() > 0) {
    					
    					boolean bFind = false;
    					
    					for (SubjectInfo item : mSubList) {
    						if (item.getIsSetTop() > 0 && bFind) {
    								item.setPosition(item.getPosition() - 1);
    								newPos++;
    						}
    						if (item.getIsSetTop() <= 0  && bFind) {
    							  newPos = item.getPosition() - 1;
    								break;
    					    }
    						if (item.getPosition() == nodePos && !bFind) {
    							
    								item.setIsSetTop(0);
    								bFind = true;
    								newPos = nodePos;
    						}
    						
    					}
    					mSubList.get(nodePos).setPosition(newPos);
    				} else {
    					//位置在nodePos之前的条目全部后移一位,
    					//位置为nodePos的条目插到第一项
    					for (SubjectInfo item : mSubList) {
    						if (item.getPosition() < nodePos) {
    								item.setPosition(item.getPosition() + 1);
    								
    						} else if (item.getPosition() == nodePos) {
    							
    								item.setPosition(0);
    								item.setIsSetTop(1);
    					    }
    						
    					}
    				}
    				
    				// The new positions are saved first, then the list is reloaded from the table,
    				// so the rows show what was stored.
    				DBSubjectList.saveSubjectList(mSubList);
    				mSubList.clear();
		    			mSubList.addAll(DBSubjectList.getSubjectList());
		    			if (mSubList.size() > 0) {
		    				noMessageTextView.setVisibility(View.INVISIBLE);
		    			} else {	    				
		    				noMessageTextView.setVisibility(View.VISIBLE);
		    			}
		    			notifyDataSetChanged();
					dlg.dismiss();
    			}

    		});  		
    }
    	
    public class ViewHolder{
        ImageView pic;
        TextView title;
        TextView content;
        TextView time;
        TextView unreadMessage;
        ImageView disturbNotify;
        RelativeLayout rlay;
    }
}
