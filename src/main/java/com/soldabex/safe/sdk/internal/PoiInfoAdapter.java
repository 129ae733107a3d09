/*
 * Feeds a list of Baidu map PoiInfo results to a ListView, one row per point of interest showing
 * its name and address. The row layout and view ids are looked up by name through SdkCore's
 * SkinResourceProvider. A ViewHolder stored as the view's tag saves repeating those lookups when
 * rows are recycled.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public final class PoiInfoAdapter extends BaseAdapter {

    private List<PoiInfo> pois;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps a reference to the caller's list, so the adapter reflects later changes to that list
     * when it is refreshed.
     */
    public PoiInfoAdapter(Context context, List<PoiInfo> pois) {
        this.context = context;
        this.pois = pois;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final SkinResourceProvider resources = SdkCore.getInstance().getStorage();
        // A new row is inflated only when there is no view to recycle; otherwise the holder stored
        // in its tag is reused.
        if (null == convertView) {
            convertView = resources.inflateLayout("hc_serach_info_item_layout");
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(resources.getId("tv_name"));
            holder.addressView = (TextView) convertView.findViewById(resources.getId("tv_address"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(pois.get(position).name);
        holder.addressView.setText(pois.get(position).address);
        return convertView;
    }

    static final class ViewHolder {

        TextView nameView;

        TextView addressView;

    }
}
