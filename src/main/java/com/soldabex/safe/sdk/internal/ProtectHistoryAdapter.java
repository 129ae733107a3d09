/*
 * Shows a history of ProtectLog entries of three kinds (SWINDLESMS, SWINDLECALL and SAFEADDRESS)
 * in a RecyclerView, with one footer row after the last entry. The view type is each log's
 * ProtectType code, or -1 for the footer. onBindViewHolder sends each row to a bind method for its
 * type, and each of those fills the shared header fields first. Binding also schedules guide
 * overlays through GuideShower; for call rows, dismissing the last guide calls the empty listener.
 * Call recordings are decrypted to a temporary file in a background task and played through one
 * shared AudioPlayerClient whose state is tracked in playState.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldabex.safe.component.ui.RoundImageView;
import com.soldabex.safe.module.heartconnect.presenter.SearchAddressMainActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProtectHistoryAdapter extends RecyclerView.Adapter {

    /**
     * The view type reserved for the footer row; it has to differ from every ProtectType code.
     */
    private final int noPosition = -1;

    private List<ProtectLog> items = new ArrayList<>();

    private OnEmptyListener emptyListener;

    /**
     * The last state the player reported. togglePlayback takes Playing as the cue to pause, and
     * any other value as the cue to start.
     */
    private AudioPlayer.PlayerState playState;

    /**
     * One player serves the whole adapter, so starting one recording pauses whatever was playing.
     */
    private AudioPlayerClient player = new AudioPlayerClient(SdkCore.getInstance().getContext());

    /**
     * The temporary decrypted copy of the most recent recording. AudioDecryptTask sets it, and it
     * is deleted when playback reaches Finish.
     */
    private File decryptedFile;

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise the footer adds one row.
        // Example: 3 logs give 4 rows, with the footer at position 3.
        return items.size() > 0 ? items.size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (noPosition == viewType) {
            View view = SdkCore.getInstance().getStorage().getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("protect_history_list_foot"), parent, false);
            holder = new FootHolder(view);
        } else if (ProtectType.SWINDLESMS.getCode() == viewType) {
            View view = SdkCore.getInstance().getStorage().getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("hc_protect_guide_item_sms_layout"), parent, false);
            holder = new SmsHolder(view);
        } else if (ProtectType.SAFEADDRESS.getCode() == viewType) {
            View view = SdkCore.getInstance().getStorage().getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("hc_protect_guide_item_address_layout"), parent, false);
            holder = new AddressHolder(view);
        } else if (ProtectType.SWINDLECALL.getCode() == viewType) {
            View view = SdkCore.getInstance().getStorage().getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("hc_protect_guide_item_record_layout"), parent, false);
            holder = new CallHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position items.size() is the footer. It needs no binding, because FootHolder sets its
        // text when it is created.
        ProtectLog item = position == items.size() ? null : items.get(position);
        if (null == item) return;
        if (holder instanceof SmsHolder) {
            bindSmsHolder(item, (SmsHolder) holder);
        } else if (holder instanceof CallHolder) {
            bindCallHolder(item, (CallHolder) holder);
        } else if (holder instanceof AddressHolder) {
            bindAddressHolder(item, (AddressHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Agrees with getItemCount: the position just past the last log maps to the footer type
        // -1, and every other position maps to its log's type code.
        return items.size() > 0 ? (position == items.size() ? noPosition : items.get(position).protectType.getCode()) : 0;
    }

    /**
     * The SMS detail link is drawn in the toolbar color, and its click only calls
     * VdsAgent.onClick.
     */
    private void bindSmsHolder(final ProtectLog item, final SmsHolder holder) {
        bindCommonFields(holder, item);
        final ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SdkCore.getInstance().getStorage().getColorValue("common_toolbar_color"));
            }
        };
        holder.detail.setText(buildContentText(item, clickableSpan));
        // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the TextView.
        holder.detail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindCallHolder(final ProtectLog item, final CallHolder holder) {
        bindCommonFields(holder, item);
        // callDuration is scaled by 1000 before formatting; for example, a value of 65 is passed
        // as 65000.
        holder.durationView.setText(DateFormatter.formatDuration(item.callDuration * 1000L));

        final ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the dialer with 110 filled in; ACTION_DIAL does not place the call itself.
                // NEW_TASK allows starting from the row's context, which may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:110"));
                holder.itemView.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SdkCore.getInstance().getStorage().getColorValue("common_red"));
            }
        };

        holder.detail.setText(buildContentText(item, clickableSpan));
        holder.detail.setMovementMethod(LinkMovementMethod.getInstance());
        holder.volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Playback needs a non-empty path to a file that exists. Otherwise a toast says
                // the demo recording file does not exist.
                if (!TextUtils.isEmpty(item.recorderPath) && new File(item.recorderPath).exists()) {
                    togglePlayback(item.recorderPath, holder.volumeButton);
                } else {
                    Toaster.show("演示录音文件不存在");
                }
            }
        });
        // Schedules a guide over the row and then over the volume button; see animateThenPlay.
        animateThenPlay(holder.itemView, holder.volumeButton);
    }

    private void bindAddressHolder(final ProtectLog item, final AddressHolder holder) {
        bindCommonFields(holder, item);
        // The address string is used as the BitmapCache name. A null bitmap leaves the image view
        // empty.
        holder.mapImage.setImageBitmap(BitmapCache.loadBitmap(item.address));
        holder.mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the whole ProtectLog as the extra, so ProtectLog must fit one of Intent's
                // putExtra overloads.
                if (!TextUtils.isEmpty(item.address)) {
                    Intent intent = new Intent(holder.itemView.getContext(), SearchAddressMainActivity.class);
                    intent.putExtra("address", item);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    holder.itemView.getContext().startActivity(intent);
                }
            }
        });
        animateFadeIn(holder.itemView);
    }

    /**
     * The clickable span covers only the trailing tag, from the length minus the tag length to the
     * end. Example: 25 characters of SMS content are cut to their first 19, and "[查看详情]" (6
     * characters) is appended, giving 25 characters with the span over 19..25. The truncation is
     * written back into item.content, so the shortened text stays in the log. SAFEADDRESS gets no
     * tag, so its span is empty.
     */
    private SpannableString buildContentText(final ProtectLog item, ClickableSpan clickableSpan) {
        String tips = "";
        if (item.protectType == ProtectType.SWINDLECALL) {
            tips = "[110报警]";
        } else if (item.protectType == ProtectType.SWINDLESMS) {
            tips = "[查看详情]";
            if (item.content.length() > 20) {
                item.content = item.content.substring(0, 19);
            }
        }
        String content = item.content + tips;
        SpannableString spannable = new SpannableString(content);
        spannable.setSpan(clickableSpan, spannable.length() - tips.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Fills the fields every row type shares. The date header is shown only when item.checked is
     * set. Titles come from string resources chosen by type and operatorType; the scam types
     * format swindleNumber into the string, and the address type takes no argument.
     */
    private void bindCommonFields(BaseHolder holder, ProtectLog item) {
        holder.llHeader.setVisibility(item.checked ? View.VISIBLE : View.GONE);
        holder.headerTime.setText(DateFormatter.format(DateFormatter.DateFormatPattern.MM_dd1, item.date));

        // Only address rows change these colors. Because holders are created per view type, other
        // rows keep their layout defaults.
        if (item.protectType == ProtectType.SAFEADDRESS) {
            holder.headerLayout.setBackgroundColor(SdkCore.getInstance().getStorage().getColorValue("hc_protect_item_color_me"));
            holder.itemTitle.setTextColor(SdkCore.getInstance().getStorage().getColorValue("hc_protect_item_content_color_white"));
        }
        SkinResourceProvider resources = SdkCore.getInstance().getStorage();

        String text = null;
        if (item.protectType == ProtectType.SWINDLESMS) {
            int resId;
            // operatorType 0 picks the _a string, and any other value picks _b.
            if (item.operatorType == 0) {
                resId = resources.getResourceId(SkinResourceProvider.ResourceType.string, "hc_log_swindle_sms_a");
            } else {
                resId = resources.getResourceId(SkinResourceProvider.ResourceType.string, "hc_log_swindle_sms_b");
            }
            text = resources.getString(resId, item.swindleNumber);
        } else if (item.protectType == ProtectType.SWINDLECALL) {
            int resId;
            if (item.operatorType == 0) {
                resId = resources.getResourceId(SkinResourceProvider.ResourceType.string, "hc_log_swindle_call_a");
            } else {
                resId = resources.getResourceId(SkinResourceProvider.ResourceType.string, "hc_log_swindle_call_b");
            }
            text = resources.getString(resId, item.swindleNumber);
        } else if (item.protectType == ProtectType.SAFEADDRESS) {
            int resId;
            // The test runs the other way here: operatorType 1 picks _b, and any other value picks
            // _a.
            if (item.operatorType == 1) {
                resId = resources.getResourceId(SkinResourceProvider.ResourceType.string, "hc_log_get_address_b");
            } else {
                resId = resources.getResourceId(SkinResourceProvider.ResourceType.string, "hc_log_get_address_a");
            }
            text = resources.getString(resId);
        }
        holder.itemTitle.setText(text);

        // Scam rows show a fixed orange label, suspected scam SMS or suspected scam call. Address
        // rows show the log content instead.
        if (item.protectType == ProtectType.SWINDLESMS) {
            holder.itemDes.setText("疑似诈骗短信");
            holder.itemDes.setTextColor(SdkCore.getInstance().getStorage().getColorValue("btn_orange"));
        } else if (item.protectType == ProtectType.SWINDLECALL) {
            holder.itemDes.setText("疑似诈骗电话");
            holder.itemDes.setTextColor(SdkCore.getInstance().getStorage().getColorValue("btn_orange"));
        } else if (item.protectType == ProtectType.SAFEADDRESS) {
            holder.itemDes.setText(item.content);
            holder.itemDes.setTextColor(SdkCore.getInstance().getStorage().getColorValue("hc_protext_item_des_color_me"));
        }

        holder.headerImage.setImageDrawable(resources.getDrawableValue("common_ic_default_header"));
        holder.itemTime.setText(DateFormatter.format(DateFormatter.DateFormatPattern.hh_MM, item.date));
    }

    /**
     * Works as a toggle based on playState. While Playing, it pauses and clears the state.
     * Otherwise it pauses any current audio, shows a decrypting label and starts AudioDecryptTask.
     * On success it plays the decrypted file, starting the button's frame animation at Prepared
     * and deleting the temporary file at Finish.
     */
    private void togglePlayback(String filePath, Button button) {
        final Button finalButton = button;
        // The button's left compound drawable has to be an AnimationDrawable, or this cast throws.
        final AnimationDrawable drawable = (AnimationDrawable) button.getCompoundDrawables()[0];
        if (playState == AudioPlayer.PlayerState.Playing) {
            player.pause();
            drawable.stop();
            playState = null;
            button.setText("");
        } else {
            player.pause();
            button.setText("解密中...");

            AudioDecryptTask audioDecryptTask = new AudioDecryptTask(filePath);
            audioDecryptTask.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // A null or empty path from decrypt means there is no playable file, and
                    // nothing further happens.
                    if (!TextUtils.isEmpty(data)) {
                        player.play(data, new AudioPlayer.PlayerListener() {
                            @Override
                            public void onPlayerEvent(int position, int duration, AudioPlayer.PlayerState playerState) {
                                // Every event updates playState, so the next tap sees Playing and
                                // pauses.
                                playState = playerState;
                                switch (playerState) {
                                    case Prepared:
                                        drawable.start();
                                        finalButton.setText("");
                                        break;
                                    case Finish:
                                        drawable.stop();
                                        FileUtils.deleteRecursively(decryptedFile);
                                        break;
                                }
                            }
                        });
                        player.resume();
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
            TaskManager.getDefault().execute(audioDecryptTask);
        }
    }


    /**
     * After 500 ms, shows an upward guide over the row. When that guide is dismissed, a second
     * guide points at the volume button.
     */
    private void animateThenPlay(View itemView, final Button button) {
        final View view = itemView;
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpGuideComponent upGuideComponent = new UpGuideComponent(false);
                GuideShower.show(view, upGuideComponent, ActivityStack.getInstance().getTop(),
                        0, false, new GuideShower.DismissCallback() {
                            @Override
                            public void onFinish() {
                                animateIn(button);
                            }
                        });
            }
        }, 500);
    }

    /**
     * Dismissing this second guide is what calls OnEmptyListener.onEmpty, if a listener is set.
     */
    private void animateIn(View view) {
        LeftUpGuideComponent guideComponent = new LeftUpGuideComponent();
        GuideShower.show(view, guideComponent, ActivityStack.getInstance().getTop(),
                10, false, new GuideShower.DismissCallback() {
                    @Override
                    public void onFinish() {
                        if (emptyListener != null) {
                            emptyListener.onEmpty();
                        }
                    }
                });
    }

    /**
     * Shows the address guide over the row after 500 ms; nothing follows when it is dismissed.
     */
    private void animateFadeIn(View view) {
        final View finalView = view;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideShower.show(finalView, new AddressGuideComponent(), ActivityStack.getInstance().getTop(),
                        0, false, new GuideShower.DismissCallback() {
                            @Override
                            public void onFinish() {

                            }
                        });
            }
        }, 500);
    }


    /**
     * Null or empty input is ignored, so this method cannot clear the list.
     */
    public void setItems(List<ProtectLog> items) {
        if (null == items || items.isEmpty()) return;
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void addItem(ProtectLog item) {
        if (null == items || null == item) return;
        this.items.add(item);

        // The first item brings the footer with it, so two rows are inserted then; otherwise one.
        notifyItemRangeInserted(items.size() - 1, items.size() == 1 ? 2 : 1);
    }

    /**
     * Pauses, then releases the shared player; call it when the list is torn down.
     */
    public void releasePlayer() {
        player.pause();
        player.release();
    }

    /**
     * An inner, non-static class, so decrypt can record its output in the adapter's decryptedFile,
     * where playback finds it for deletion.
     */
    final class AudioDecryptTask extends BackgroundTask {

        private String path;

        @Override
        protected Object doInBackground() throws Exception {
            return decrypt();
        }

        AudioDecryptTask(String filePath) {
            this.path = filePath;
        }

        /**
         * Returns the decrypted file's absolute path. It returns null if the path is empty, the
         * source file is missing, an IOException occurs, or the output does not exist afterwards.
         * Output goes to Constants.newTempName() with ".temp" appended.
         */
        protected String decrypt() throws Exception {
            String decryptedFilePath = null;
            if (!TextUtils.isEmpty(path)) {
                File originFile = new File(path);
                if (originFile.exists()) {
                    try {
                        decryptedFile = new File(Constants.newTempName() + ".temp");
                        FileCrypto.decryptFile(originFile, decryptedFile);
                        if (decryptedFile != null && decryptedFile.exists()) {
                            decryptedFilePath = decryptedFile.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return decryptedFilePath;
        }
    }


    public void setEmptyListener(OnEmptyListener listener) {
        this.emptyListener = listener;
    }

    public interface OnEmptyListener {

        void onEmpty();
    }


    /**
     * The footer row. Its text, a fixed message of one day protected, is set at creation, so
     * binding skips it.
     */
    final class FootHolder extends RecyclerView.ViewHolder {

        private TextView timeView;

        FootHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_foot_time"));
            timeView.setText("已防护1天");
        }
    }

    final class SmsHolder extends BaseHolder{

        private TextView detail;

        SmsHolder(View itemView) {
            super(itemView);
            detail = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_detail"));
        }
    }

    final class CallHolder extends BaseHolder {

        private TextView detail;
        private Button volumeButton;
        private TextView durationView;

        CallHolder(View itemView) {
            super(itemView);
            detail = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_detail"));
            volumeButton = (Button) itemView.findViewById(SdkCore.getInstance().getStorage().getId("btn_audio_volume"));
            durationView = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_audio_duration"));
        }
    }

    final class AddressHolder extends BaseHolder {

        private ImageView mapImage;

        AddressHolder(View itemView) {
            super(itemView);
            mapImage = (ImageView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("iv_map_view"));
        }
    }

    /**
     * Looks up the views shared by all three row layouts by resource name. Each of those layouts
     * must contain every one of these ids; otherwise findViewById leaves the field null.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        LinearLayout llHeader;

        LinearLayout headerLayout;

        TextView headerTime;

        RoundImageView headerImage;

        TextView itemTitle;

        TextView itemDes;

        TextView itemTime;

        BaseHolder(View itemView) {
            super(itemView);

            llHeader = (LinearLayout) itemView.findViewById(SdkCore.getInstance().getStorage().getId("ll_header"));
            headerLayout = (LinearLayout) itemView.findViewById(SdkCore.getInstance().getStorage().getId("header_layout"));
            headerTime = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_header_time"));
            headerImage = (RoundImageView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("rv_item_header"));
            itemTitle = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_item_title"));
            itemDes = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_item_des"));
            itemTime = (TextView) itemView.findViewById(SdkCore.getInstance().getStorage().getId("tv_item_time"));
        }
    }
}
