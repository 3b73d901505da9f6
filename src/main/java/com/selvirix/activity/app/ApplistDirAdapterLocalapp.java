/*
 * Binds AppDispData entries from a list given at construction to grid rows, showing each app's
 * name and icon. A null list is replaced with an empty one, so getCount returns zero instead of
 * failing. Rows recycle through a ViewHolder stored as the view's tag. The placeholder entry whose
 * name equals app_addnotice shows in name_add instead of name, and a configured main-page text
 * color replaces the gray on the name view.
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
import com.selvirix.activity.MyGridView;
import com.selvirix.activity.RoundProgressBar;
import com.selvirix.application.GlobalApp;
import com.selvirix.common.CommonConstant;
import com.selvirix.entity.AppDispData;
import com.selvirix.entity.InodeConfig;

import java.util.ArrayList;
import java.util.List;

public class ApplistDirAdapterLocalapp extends BaseAdapter {
	private List<AppDispData> mData;
	Context mContext;
	int mResource;
	private LayoutInflater mInflater;
	private static final int DELAY_TIME = 1500;
	private MyGridView gridview;

	public void setGridView(MyGridView gridview) {
		this.gridview = gridview;
	}

	/**
	 * The given list is kept by reference, so later changes by the caller appear after
	 * notifyDataSetChanged.
	 */
	public ApplistDirAdapterLocalapp(Context context, List<AppDispData> applist, int resource) {
		if (applist == null) {
			mData = new ArrayList<AppDispData>();
		} else {
			mData = applist;
		}
		mContext = context;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return createViewFromResource(position, convertView, parent, mResource);
	}

	/**
	 * Reuses the ViewHolder from a recycled view, or inflates the row and looks up its children
	 * once; the name, visibility and icon are set on every bind so no state carries over from
	 * another row.
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View itemView;
		final ViewHolder holder;

		if (convertView == null) {
			itemView = mInflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) itemView.findViewById(R.id.text_item);
			holder.name_add = (TextView) itemView.findViewById(R.id.text_item_add);
			holder.imageView = (ImageView) itemView.findViewById(R.id.image_item);
			holder.app_detail = (TextView) itemView.findViewById(R.id.app_detail);
			holder.app_size = (TextView) itemView.findViewById(R.id.appSize);
			holder.app_version = (TextView) itemView.findViewById(R.id.appVersion);
			holder.progressBar = (RoundProgressBar) itemView.findViewById(R.id.progressbar);
			holder.name.setTextColor(this.mContext.getResources().getColor(R.drawable.white));

			holder.update = (ImageView) itemView.findViewById(R.id.workUpdate);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}

		// The row data comes straight from mData at this position, matching getCount.
		AppDispData appData = mData.get(position);

		holder.name.setText(appData.getAppName());
		holder.name.setTextColor(R.drawable.white);
		String addName = mContext.getResources().getString(R.string.app_addnotice);
		// Only one of name and name_add is visible at a time, chosen by comparing the entry's name
		// with the app_addnotice string.
		if (addName.equals(appData.getAppName())) {
			holder.name.setVisibility(View.INVISIBLE);
			holder.name_add.setVisibility(View.VISIBLE);
			holder.name_add.setText(appData.getAppName());
			holder.name_add.setTextColor(this.mContext.getResources().getColor(R.drawable.plantwo_txtgray));
		} else {
			holder.name_add.setVisibility(View.INVISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(appData.getAppName());
			holder.name.setTextColor(this.mContext.getResources().getColor(R.drawable.plantwo_txtgray));
		}

		InodeConfig config = GlobalApp.getInstance().getInodeConfig();
		// A configured color of COLOR_INVALID means none is set. Any other value overrides the gray, but only
		// on the name view.
		if (config.getColorMainpageapptxt() != CommonConstant.COLOR_INVALID) {
			holder.name.setTextColor(config.getColorMainpageapptxt());
		}

		// The icon comes only from the entry's drawable, with no URL fallback; a null drawable
		// clears the image.
		holder.imageView.setImageDrawable(appData.getDrawable());

		String va = (String) holder.name.getText();

		return itemView;
	}

	/**
	 * Holds the looked-up child views for one row; only name, name_add and imageView are set
	 * during binding.
	 */
	private final class ViewHolder {
		TextView name;
		RoundProgressBar progressBar;
		ImageView imageView;
		TextView name_add;
		ImageView update;
		TextView app_detail;
		TextView app_size;
		TextView app_version;
	}
}
