/*
 * Binds a list of VPN authentication types and keeps one row highlighted as selected. The
 * highlighted row, at index currentPosition, gets bold text, a highlight color and the selected
 * image. Clicking a row saves that row's text through DBInodeParam.setVpnAuthtype and moves the
 * highlight there.
 */
package com.selvirix.activity.setting;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.database.DBInodeParam;

import java.util.List;
import java.util.Map;

public class ConnectSettingAdapter extends SimpleAdapter {

    /**
     * Starts at 0, so the first row is highlighted until setCurrentPosition or a click changes it.
     */
    int currentPosition = 0;
    Context mcontext;

    public ConnectSettingAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mcontext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final TextView txtType = (TextView) view.findViewById(R.id.txt_vpntype);
        ImageView btnType = (ImageView) view.findViewById(R.id.btn_vpntype);
        Log.w("sssssssssss'", "curentpos" + currentPosition);
        // Both branches set the color, boldness and image, because a recycled convertView may
        // still carry the look of another row.
        if (currentPosition == position) {
            txtType.setTextColor(mcontext.getResources().getColor(R.drawable.newplan_bgblue));
            txtType.getPaint().setFakeBoldText(true);
            btnType.setImageResource(R.drawable.select_one);
        } else {
            txtType.getPaint().setFakeBoldText(false);
            txtType.setTextColor(mcontext.getResources().getColor(R.drawable.plantwo_txtgray));
            btnType.setImageResource(R.drawable.unselect_one);
        }

        // The listener is set again on every bind, so it captures this row's position and view
        // rather than those of a recycled one.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TextView txtType = (TextView) view.findViewById(R.id.txt_vpntype);
                DBInodeParam.setVpnAuthtype(txtType.getText().toString());
                currentPosition = position;
                // Redraws the visible rows, so the old row loses its highlight and the clicked one
                // gains it.
                notifyDataSetChanged();
            }
        });

        return view;

    }

    /**
     * No redraw is triggered here; the new position shows on the next getView.
     */
    public void setCurrentPosition(int pos) {
        currentPosition = pos;
    }
}
