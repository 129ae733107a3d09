package com.soldabex.safe.sdk.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the popup list with one TextView per item, showing each item's toString().
 */
final class PopupListAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<>();

    PopupListAdapter(List<T> items) {

        // A null list leaves the empty list in place, so getCount returns 0. A non-null list is
        // kept as given, not copied.
        if (items != null) this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int pos) {

        return items.get(pos);
    }

    @Override
    public long getItemId(int id) {

        // The position doubles as the item id.
        return id;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            int layout = SdkCore
                    .getInstance()
                    .getStorage()
                    .getLayoutId("common_pop_item_layout");
            convertView = SdkCore
                    .getInstance()
                    .getStorage()
                    .getLayoutInflater()
                    .inflate(layout, parent, false);

            holder = new ViewHolder();
            // The root of common_pop_item_layout must itself be a TextView, or this cast throws.
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(pos).toString());
        return convertView;
    }

    static final class ViewHolder {
        public TextView textView;

        private ViewHolder() {
        }
    }
}
