package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.DevicePiclist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Strip of camera thumbnails with their time; the selected one (by its time) is framed. The list
 * is held by reference.
 */
public class HorilistAdapter extends BaseAdapter {
    private ArrayList<DevicePiclist> list;
    private Context context;
    private int select = -1;

    public HorilistAdapter(Context context, ArrayList<DevicePiclist> list) {
        this.context = context;
        this.list = list;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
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
        Viewholder holder;
        if (view == null) {
            holder = new Viewholder();
            view = LayoutInflater.from(context).inflate(R.layout.item_horilist, null);
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tv_pictime = (TextView) view.findViewById(R.id.tv_pictime);
            holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(holder);
        } else {
            holder = (Viewholder) view.getTag();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_view_img2)
                .showImageOnFail(R.drawable.load_view_img2)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        DevicePiclist pic = list.get(position);
        ImageLoader.getInstance().displayImage(pic.getUrl(), holder.iv_pic, options);
        holder.tv_pictime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(pic.getTime() * 1000L)));
        view.setBackgroundColor(pic.getTime() == select ? Color.parseColor("#1E90FF") : Color.TRANSPARENT);
        return view;
    }

    class Viewholder {
        ImageView iv_pic;
        TextView tv_pictime;
    }
}
