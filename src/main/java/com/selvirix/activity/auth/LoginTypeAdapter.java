/*
 * Backs a grid of login-type icons, drawing the selected position with its selected image and the
 * others with their normal image. Each cell is a square sized from the display width, with a
 * smaller fraction on pads. The selected position is changed through setSelectPos or
 * notifyDataSetChanged(int). selectType is only updated when getView binds the selected position,
 * so getSelectType reports the type from the last render rather than the last selection call.
 */
package com.selvirix.activity.auth;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.R;
import com.selvirix.common.CommonUtils;
import com.selvirix.entity.LoginTypeEntity;

import java.util.List;

public class LoginTypeAdapter extends BaseAdapter {

    private List<LoginTypeEntity> loginTypeList;

    private Display dis;

    private LayoutInflater mInflater;

    private int resource;

    /**
     * Position drawn as selected; it starts at 0, so the first item is highlighted until another
     * position is chosen.
     */
    private int select = 0;

    /**
     * Overwritten only in getView when the selected position is bound.
     */
    private String selectType = "EMO";

    public LoginTypeAdapter(List<LoginTypeEntity> loginTypeList, Context context, 
    		int resource, Display display) {
        this.loginTypeList = loginTypeList;
        this.resource = resource;
        this.dis = display;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * 选中位置
     * @param pos
     */
    public void setSelectPos(int pos) {
        // Only stores the position; rows redraw after the adapter is notified of a change.
        select = pos;
    }

    public String getSelectType() {
        return selectType;
    }

    @Override
    public int getCount() {
        return loginTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return loginTypeList == null ? null : loginTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;
        // Inflates a row only when no recycled view is given, caching its child views in the tag
        // so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(resource, parent, false);
            holder.ivType = (ImageView) convertView.findViewById(R.id.imgLogType);
            holder.rlType = (RelativeLayout) convertView.findViewById(R.id.griditem_login);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoginTypeEntity loginTypeEntity = loginTypeList.get(position);
        String type = loginTypeEntity.getLoginType();
        int typeImg = loginTypeEntity.getLoginTypeImg();
        int typeImgSelect = loginTypeEntity.getLoginTypeImgSelect();

        if (select == position)
            holder.ivType.setBackgroundResource(typeImgSelect);
        else
            holder.ivType.setBackgroundResource(typeImg);
        
        
        ViewGroup.LayoutParams ivTypeLayoutParams = holder.ivType.getLayoutParams();
        ViewGroup.LayoutParams rlTypeLayoutParams = holder.rlType.getLayoutParams();
        
        int width = dis.getWidth();
        dis.getHeight();
        
        if (CommonUtils.isDevicePad()) {
            // For a phone 1080 px wide, the cell is 1080 / 6 = 180 px; for a pad 2048 px wide, it
            // is 2048 / 14 = 146 px after integer division.
            rlTypeLayoutParams.height = width / 14;
        } else {
            rlTypeLayoutParams.height = width / 6;
        }
        
        // Copies the height into the width so the cell is square.
        rlTypeLayoutParams.width = rlTypeLayoutParams.height;
        holder.rlType.setLayoutParams(rlTypeLayoutParams);
        
        // The selected icon uses the same fraction as the cell, so it fills the whole cell, while
        // unselected icons shrink (1080 / 8 = 135 px on a phone).
        if (select == position) {
            selectType = type;

            if (CommonUtils.isDevicePad()) {
                ivTypeLayoutParams.width = width / 14;
                ivTypeLayoutParams.height = width / 14;
            } else {
                ivTypeLayoutParams.width = width / 6;
                ivTypeLayoutParams.height = width / 6;
            }

        } else {
            if (CommonUtils.isDevicePad()) {
                ivTypeLayoutParams.width = width / 18;
                ivTypeLayoutParams.height = width / 18;
            } else {
                ivTypeLayoutParams.width = width / 8;
                ivTypeLayoutParams.height = width / 8;
            }

        }

        holder.ivType.setLayoutParams(ivTypeLayoutParams);

        return convertView;
    }

    
    /**
     * Sets the selected position before refreshing, so the redraw uses the new position.
     */
    public void notifyDataSetChanged(int id) {
        this.select = id;
        super.notifyDataSetChanged();
    }
    
    public class ViewHolder {
        ImageView ivType;//认证图片，背景色
        TextView tvType;//登陆方式名称，如安全E，IMSI
        RelativeLayout rlType;
    }

}
