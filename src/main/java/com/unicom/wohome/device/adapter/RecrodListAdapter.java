package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 乐橙卡录像的格子：默认缩略图、录像图标和 "开始-结束" 时间。
 */
public class RecrodListAdapter extends BaseAdapter {
    private Context context;
    private List<RecordInfo> list;

    public RecrodListAdapter(Context context, List<RecordInfo> list) {
        this.context = context;
        this.list = list;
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
        RecordInfo info = list.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        holder.iv_bg.setImageResource(R.drawable.moren_xlt);
        holder.iv_type.setImageResource(R.drawable.local_video_icon);
        holder.tv_time.setText(sdf.format(new Date(info.getStartTime())) + "-" + sdf.format(new Date(info.getEndTime())));
        return view;
    }

    class ViewHolder {
        ImageView iv_bg;
        TextView tv_time;
        ImageView iv_type;
    }
}
