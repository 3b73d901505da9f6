package com.selvirix.activity.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.R;

import java.util.List;
import java.util.Map;

/**
 * The choice list of a remote-app setting: the row of the current value is marked.
 */
public class RemoteSettingAdapter extends SimpleAdapter {

    /**
     * Starts at the first row. setSelectPos alone does not redraw; notifyDataSetChanged does.
     */
    private int selectPos = 0;

    public RemoteSettingAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(R.id.item_content);
        ImageView mark = (ImageView) view.findViewById(R.id.item_select);
        // Both the bold text and the mark are set on every call, so a recycled row never keeps
        // another row's mark.
        text.getPaint().setFakeBoldText(position == selectPos);
        mark.setImageResource(position == selectPos ? R.drawable.select_one : R.drawable.unselect_one);
        return view;
    }
}
