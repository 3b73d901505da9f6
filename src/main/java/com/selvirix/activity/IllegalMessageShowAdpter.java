/*
 * Adapter that renders each illegal-message entity as a row with time and content text, inflated
 * from the layout resource passed in. It reads directly from the caller's list, so changes the
 * caller makes followed by notifyDataSetChanged show up without copying. A ViewHolder stored in
 * each row's tag avoids repeated view lookups.
 */
package com.selvirix.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.entity.IllegalMessageContentEntity;

import java.util.List;

public class IllegalMessageShowAdpter extends BaseAdapter {

	List<IllegalMessageContentEntity> Messageinfos;

	private LayoutInflater mInflater;

	Context context;

	private int resource;

	public IllegalMessageShowAdpter(
			List<IllegalMessageContentEntity> Messageinfos, int resource,
			Context context) {
		this.Messageinfos = Messageinfos;
		this.resource = resource;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return Messageinfos == null ? 0 : Messageinfos.size();
    }

	@Override
	public Object getItem(int position) {
		return Messageinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself.
			convertView = mInflater
					.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.illegal_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.illegal_time);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so only the text values are rebound.
			holder = (ViewHolder) convertView.getTag();
		}

		String time = Messageinfos.get(position).getTime();
		String content = Messageinfos.get(position).getIllegalContent();
		holder.time.setText(time);
		holder.content.setText(content);

		return convertView;
	}

	private final class ViewHolder {
		TextView time;
		TextView content;
	}

}
