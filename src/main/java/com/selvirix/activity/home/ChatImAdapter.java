package com.selvirix.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.mqtt.push.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one chat: time, sender, title and text of each message. Built rows are kept in
 * mList by position; the chat clears mList when its messages change.
 */
public class ChatImAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<MsgInfo> mData;

    private final boolean defaultTheme;

    /** Rows already built, by position. */
    public List<View> mList = new ArrayList<View>();

    public ChatImAdapter(Context context, List<MsgInfo> data, boolean defaultTheme) {
        this.mContext = context;
        this.mData = data;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row once built is returned as it is and convertView is ignored; it is not rebuilt
        // until mList is cleared.
        if (position < mList.size()) {
            return mList.get(position);
        }
        MsgInfo msg = mData.get(position);
        View row = LayoutInflater.from(mContext).inflate(R.layout.message_text, parent, false);
        ((TextView) row.findViewById(R.id.chat_time)).setText(msg.getShowTime());
        ((TextView) row.findViewById(R.id.chat_user)).setText(msg.getUserName());
        TextView title = (TextView) row.findViewById(R.id.chat_title);
        title.setText(msg.getTitle());
        title.setVisibility(TextUtils.isEmpty(msg.getTitle()) ? View.GONE : View.VISIBLE);
        TextView content = (TextView) row.findViewById(R.id.chat_content);
        // A file message shows its file name instead of its text.
        content.setText(TextUtils.isEmpty(msg.getFileName()) ? msg.getContent() : msg.getFileName());
        if (!defaultTheme) {
            // Themes other than the default use white text.
            content.setTextColor(mContext.getResources().getColor(R.drawable.white));
        }
        // A row is cached only when it is built in order; this keeps each index of mList equal to
        // the row's list position.
        if (position == mList.size()) {
            mList.add(row);
        }
        return row;
    }
}
