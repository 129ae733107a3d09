package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wohome.R;
import com.v2.clsdk.model.TimelineEventInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 一天中的异常事件（移动侦测等）格子：默认缩略图、事件名和开始时间。
 */
public class DenghongExcapetionVideoAdapter extends BaseAdapter {
    private ArrayList<TimelineEventInfo> list;
    private Context context;

    public DenghongExcapetionVideoAdapter(ArrayList<TimelineEventInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gridview_loacl, null);
            holder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TimelineEventInfo info = list.get(position);
        holder.iv_bg.setImageResource(R.drawable.moren_xlt);
        holder.iv_type.setImageResource(R.drawable.local_video_icon);
        String name = info.getName() == null ? "" : info.getName() + " ";
        holder.tv_time.setText(name + new SimpleDateFormat("HH:mm:ss").format(new Date(info.getStartTime())));
        return view;
    }

    class ViewHolder {
        ImageView iv_bg;
        TextView tv_time;
        ImageView iv_type;
    }
}
