package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wohome.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联动规则模板列表：每项的 name、info 显示为标题和说明，type 决定图标
 */
public class SmartRuleListAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> mList;
    private LayoutInflater mInflater;

    public SmartRuleListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_smart_rule_select, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(holder);
        }
        HashMap<String, Object> map = mList.get(position);
        String type = "" + map.get("type");
        if ("door-ipcam".equals(type)) {
            holder.iv_head.setImageResource(R.drawable.smart_door_photo);
        } else if ("door-socket-light".equals(type)) {
            holder.iv_head.setImageResource(R.drawable.smart_door_light);
        } else if ("humiture-socket-hu".equals(type)) {
            holder.iv_head.setImageResource(R.drawable.smart_door_humidifier);
        } else if ("humiture-socket-ac".equals(type)) {
            holder.iv_head.setImageResource(R.drawable.smart_door_air_conditioning);
        }
        holder.tv_name.setText("" + map.get("name"));
        holder.tv_info.setText("" + map.get("info"));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_info;
    }
}
