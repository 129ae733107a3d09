/*
 * Drives a RecyclerView of connected contacts, each shown as a round avatar, a short name and a
 * red dot. When showAddItem is set, one extra "添加" cell sits after the contacts. bindItem sizes
 * the avatar from compact and then picks the contact or add binding by view type; taps go to an
 * OnHeartItemListener. The display name comes from ConnectSettingStore remarks, with the number as
 * a fallback. The avatar is a preset image for VIP contacts, or else a loaded bitmap or a letter
 * bitmap built from the tail of the name.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldabex.safe.component.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public final class HomeHeartAdapter extends RecyclerView.Adapter<HomeHeartAdapter.HeartItemViewHolder> {
    /**
     * Adapter-owned copy of the contacts; setItems replaces its contents rather than keeping the
     * caller's list.
     */
    private List<UserSettings> items = new ArrayList<>();
    private OnHeartItemListener listener;
    private boolean showAddItem;

    /**
     * A null or empty list is ignored, so the previous contacts stay shown; the list can't be
     * cleared through this method.
     */
    void setItems(List<UserSettings> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private boolean compact;

    HomeHeartAdapter(boolean showAddItem, boolean compact) {
        this.showAddItem = showAddItem;
        this.compact = compact;
    }

    @Override
    public HeartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public HeartItemViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = SdkCore.getInstance().getStorage().getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("hc_home_list_item_layout"),parent,false);
        return new HeartItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeartItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(HeartItemViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Compact mode uses 67dp avatars with a 10dp bottom margin; otherwise avatars are 50dp
        // with no margin. The size is set on every bind because holders are recycled between modes
        // of item.
        LinearLayout.LayoutParams params = new LinearLayout.
                LayoutParams(ScreenUtils.dp2px(compact ? 67 : 50), ScreenUtils.dp2px(compact ? 67 : 50));
        params.setMargins(0, 0, 0, ScreenUtils.dp2px(compact ? 10 : 0));
        holder.avatarView.setLayoutParams(params);
        // Type 0 is a contact, and type 1 is the trailing add cell.
        if (viewType == 0) {
            bindRecord(items.get(position), holder);
        } else if (1 == viewType) {
            bindAddItem(holder);
        }
    }

    private void bindAddItem(HeartItemViewHolder holder) {
        holder.nameView.setText("添加");

        holder.redDotView.setVisibility(View.GONE);
        holder.avatarView.setImageDrawable(SdkCore.getInstance().getStorage().getDrawableValue("home_heart_add_icon"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAddClick();
            }
        });
        // Clears any long-click listener left by a contact binding on this recycled holder.
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last contact is the add cell; it is only reachable when
        // getItemCount includes it.
        return position == items.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell when it is enabled.
        if (showAddItem)
            return items.size() + 1;
        else
            return items.size();
    }

    private void bindRecord(final UserSettings contact, HeartItemViewHolder holder) {

        if (contact == null) {
            return;
        }
        String nickname = ConnectSettingStore.getConnectSetting(contact.getUserNickname());
        // VIP contacts, and contacts with no remark or the "陌生号码" remark, fall back to the last 4
        // characters of their number; for example, "13800001234" becomes "1234".
        if (contact.isVip() || TextUtils.isEmpty(nickname) || "陌生号码".equals(nickname)) {
            nickname = contact.getUserNickname().length() > 4 ? contact.getUserNickname().substring(contact.
                    getUserNickname().length() - 4, contact.getUserNickname().length()) : contact.getUserNickname();
        }
        String displayName = nickname;
        Bitmap bitmap = null;
        // All-digit names keep their last 4 characters for the letter bitmap, and other names keep
        // their last 2 (for example, a three-character name keeps its final two). Note that
        // "[0-9]*" also matches an empty string.
        if (nickname.matches("[0-9]*")) {
            nickname = nickname.length() > 4 ? nickname.substring(nickname.length() - 4, nickname.length()) : nickname;
            bitmap = LetterAvatarFactory.createLetterBitmap(nickname, ScreenUtils.sp2px(14), ScreenUtils.dp2px(50), ScreenUtils.dp2px(50));
        } else {
            nickname = nickname.length() > 2 ? nickname.substring(nickname.length() - 2, nickname.length()) : nickname;
            bitmap = LetterAvatarFactory.createLetterBitmap(nickname, ScreenUtils.sp2px(14), ScreenUtils.dp2px(50), ScreenUtils.dp2px(50));
        }
        //设置头像
        if (contact.isVip()) {
            // VIP avatars come from one of three preset drawables chosen by the exact name. Any
            // other name sets no image here.
            Drawable headerDrawable = null;
            switch (displayName) {
                case "爸爸":
                    headerDrawable = SdkCore.getInstance().getStorage().getDrawableValue("home_heart_dad_header");
                    break;
                case "妈妈":
                    headerDrawable = SdkCore.getInstance().getStorage().getDrawableValue("home_heart_mm_header");
                    break;
                case "孩子":
                    headerDrawable = SdkCore.getInstance().getStorage().getDrawableValue("home_heart_kid_header");
                    break;
            }
            if (headerDrawable != null) {
                holder.avatarView.setImageDrawable(headerDrawable);
            }
        } else {
            // Non-VIP contacts use a bitmap from ImageLoader keyed by number, and the letter
            // bitmap when none is found.
            Bitmap avatar = ImageLoader.loadBitmap(contact.getUserNickname());
            if (avatar != null) {
                holder.avatarView.setImageBitmap(avatar);
            } else {
                holder.avatarView.setImageBitmap(bitmap);
            }
        }

        //设置名称
        if (!displayName.matches("[0-9]*") && displayName.length() > 3) {
            // Only non-numeric names longer than 3 characters are cut to their first 3 characters;
            // numbers keep their 4-digit form.
            displayName = displayName.substring(0, 3);
        }
        holder.nameView.setText(displayName);


        //设置红点
        holder.redDotView.setVisibility(contact.isLocationSharing() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(contact);
            }
        });
        // Returning true consumes the long press, so a click isn't also fired after it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(contact);
                return true;
            }
        });

    }

    public void setListener(OnHeartItemListener listener) {
        this.listener = listener;
    }

    /**
     * Declared as an inner class so it can read compact; the name text is dark in compact mode and
     * white otherwise.
     */
    final class HeartItemViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatarView;
        private ImageView redDotView;
        private TextView nameView;

        HeartItemViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundImageView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("rv_user_avatar"));
            nameView = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_user_nick"));
            nameView.setTextColor(compact ? Color.parseColor("#333333") : Color.parseColor("#ffffffff"));
            redDotView = (ImageView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("iv_red_dot"));
        }
    }

    public interface OnHeartItemListener {
        void onItemClick(UserSettings contact);

        void onItemLongClick(UserSettings contact);

        void onAddClick();
    }

}
