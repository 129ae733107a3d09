package com.unicom.wohome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.MyVideo;
import com.v2.clsdk.model.VideoClipInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的视频：按天分组，组头为日期，子项为剪辑名和创建时间。
 */
public class MyVideoAdapter extends BaseExpandableListAdapter {
    private List<MyVideo> list;
    private Context context;

    public MyVideoAdapter(List<MyVideo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getmFavoritelist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getmFavoritelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_denghong_myvideo_group, null);
        }
        ((TextView) view.findViewById(R.id.tv_day)).setText(list.get(groupPosition).getDay());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_denghong_myvideo_child, null);
        }
        VideoClipInfo clip = list.get(groupPosition).getmFavoritelist().get(childPosition);
        ((TextView) view.findViewById(R.id.tv_filename)).setText(clip.getFileName());
        ((TextView) view.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("HH:mm:ss").format(new Date(clip.getCreateTime())));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
