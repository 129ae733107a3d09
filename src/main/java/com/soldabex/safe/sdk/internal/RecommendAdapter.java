/*
 * Shows ContactInfo entries in a RecyclerView, each row with an avatar, a number and a name.
 * Layouts, view ids and drawables are looked up by name through the SDK's skin resource storage.
 * Avatars come from ImageCache keyed by number, with a default contact drawable when none is
 * cached. setItems replaces the list and refreshes the view, and a click on a row passes its
 * contact to the listener from setOnItemClickListener.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldabex.safe.component.ui.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public final class RecommendAdapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list: setItems copies entries into it rather than keeping the caller's
     * list, so later changes to that list don't change the rows.
     */
    private List<ContactInfo> items = new ArrayList<>();
    private RecommendFragment.OnRecommendItemClick itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RecommendViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = SdkCore.getInstance().getStorage().getLayoutInflater();
        int layoutId = SdkCore.getInstance().getStorage().getLayoutId("hc_recommend_item_layout");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new RecommendViewHolder(inflater.inflate(layoutId, parent, false));
    }

    public void bindItem(RecommendViewHolder holder, int position) {
        final ContactInfo contact = items.get(position);
        // A null entry binds nothing, so a recycled row keeps whatever it showed last.
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.number)) {
                Bitmap bitmap = ImageCache.get(ImageCache.nullableKeyOf(contact.number));
                if (bitmap != null) {
                    holder.avatarView.setImageBitmap(bitmap);
                } else {
                    holder.avatarView.setImageDrawable(SdkCore.getInstance().getStorage().getDrawableValue("common_ic_contacts_avatar"));
                }
            } else {
                holder.avatarView.setImageDrawable(SdkCore.getInstance().getStorage().getDrawableValue("common_ic_contacts_avatar"));
            }
            holder.numberView.setText(contact.number);
            holder.nameView.setText(contact.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener is read when the click happens, so a listener set after binding
                    // still applies, and with a null listener clicks do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(contact);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ContactInfo> list) {
        // A null list clears the rows and leaves an empty adapter.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecommendFragment.OnRecommendItemClick listener) {
        itemClickListener = listener;
    }

    final class RecommendViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatarView;
        private TextView numberView;
        private TextView nameView;

        RecommendViewHolder(View view) {
            // Ids are resolved by name when the holder is built, so each holder looks them up only
            // once.
            super(view);
            SkinResourceProvider resources = SdkCore.getInstance().getStorage();
            this.avatarView = (RoundImageView) view.findViewById(resources.getId("recommend_item_avatar"));
            this.nameView = (TextView) view.findViewById(resources.getId("recommend_item_name"));
            this.numberView = (TextView) view.findViewById(resources.getId("recommend_item_number"));
        }
    }
}
