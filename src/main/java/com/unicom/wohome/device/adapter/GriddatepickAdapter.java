package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wohome.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Grid of days to pick from; each item is the day's midnight in epoch seconds, shown as "MM-dd".
 */
public class GriddatepickAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> list;

    public GriddatepickAdapter(Context context, ArrayList<Integer> list) {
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_datepick, null);
        }
        TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_day.setText(new SimpleDateFormat("MM-dd").format(new Date(list.get(position) * 1000L)));
        return view;
    }
}
