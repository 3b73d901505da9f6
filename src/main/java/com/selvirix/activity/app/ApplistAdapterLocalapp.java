/*
 * Binds a plain list of AppDispData to rows that show each app's name and icon, with no download
 * state or background work. A null list is replaced by an empty one, so the adapter then reports
 * zero rows. Each bind reapplies the text colour and the icon, so a recycled row shows only its
 * current item.
 */
package com.selvirix.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.InodeConfig;

import java.util.ArrayList;
import java.util.List;

public class ApplistAdapterLocalapp extends BaseAdapter {
    Context mContext;
    
    int mResource;
    /**
     * Never null after construction, so getCount and getItem can use it directly.
     */
    private List<AppDispData> mData;
    private LayoutInflater mInflater;

    
    public ApplistAdapterLocalapp(Context context,  List<AppDispData> applist, int resource) {
        if (null == applist) {
            this.mData=new ArrayList<AppDispData>();
                        
        } else {
            this.mData=applist;
            
        }
        mContext = context;
        mResource = resource;
        mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(final int position, View convertView,
            ViewGroup parent, int resource) {
        View view;
        ViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows reuse the ViewHolder
        // stored in their tag.
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.text_item);
            holder.imageView = (ImageView) view.findViewById(R.id.image_item);
            
            
            // Initial colour at inflation; the bind below sets it again anyway.
            holder.name.setTextColor(mContext.getResources().getColor(R.drawable.white));
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        AppDispData innerAppData = mData.get(position);
        holder.name.setText(innerAppData.getAppName());
        // Reset to white on every bind, so a recycled row does not keep an earlier colour. The
        // configured colour below overrides it unless that colour is COLOR_INVALID.
        holder.name.setTextColor(mContext.getResources().getColor(R.drawable.white));
        InodeConfig config = GlobalApp.getInstance().getInodeConfig(); 
        if (config.getColorMainpageapptxt() != CommonConstant.COLOR_INVALID) {
            holder.name.setTextColor(config.getColorMainpageapptxt());
        }
        // A null drawable clears the image, so a recycled row never keeps the previous app's icon.
        holder.imageView.setImageDrawable(innerAppData.getDrawable());    
        return view;
    }
   
    
    /**
     * Holds the name and icon views, found once for each inflated row.
     */
    private final class ViewHolder {
        public TextView name;
        public ImageView imageView;

    }
}
