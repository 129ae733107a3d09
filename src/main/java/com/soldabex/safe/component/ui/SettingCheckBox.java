/*
 * A settings row that inflates a layout by name and picks one of two modes from the
 * Setting_CheckBox attributes: a visible check box, or a right-hand image with the check box
 * hidden. The attributes also set the row title, an optional description line and the check box
 * width. The title falls back to a default string looked up by name. After construction, callers
 * read and set the check state and show, change or hide the description.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinResourceProvider.ResourceType;

public class SettingCheckBox extends LinearLayout{

    private CheckBox checkBox;
    private LinearLayout mainLayout;
    private TextView itemInfoView;
    private TextView contentTextView;
    private ImageView rightImage;
    // 右图ICON
    int rightDrawId;
    // item内容文字
    int itemTextId;
    // 描述文字
    int contentTextId;
    // 按钮周围边界线
    int buttonBackgroundId;

    public SettingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = SdkCore.getInstance().getStorage()
                .getLayoutId("common_checkbox_layout");
        SdkCore.getInstance().getStorage().getLayoutInflater()
                .inflate(layout, this);
        checkBox = (CheckBox) findViewById(SdkCore.getInstance().getStorage()
                .getId("checkbox_check"));

        mainLayout = (LinearLayout) findViewById(SdkCore.getInstance().getStorage()
                .getId("ll_main_bg"));

        itemInfoView = (TextView) findViewById(SdkCore.getInstance().getStorage()
                .getId("tv_item_info"));

        contentTextView = (TextView) findViewById(SdkCore.getInstance().getStorage()
                .getId("tv_item_content"));

        rightImage = (ImageView) findViewById(SdkCore.getInstance().getStorage()
                .getId("child_img_right"));


        // Each attribute below is read as -1 when absent, and that value decides every branch that
        // follows.
        TypedArray typedArray = SdkCore.getInstance().getStorage().obtainStyleable(attrs, "Setting_CheckBox");

        rightDrawId = typedArray.getResourceId(
                SdkCore.getInstance().getStorage().getStyleableId("Setting_CheckBox_rightDraw"), -1);
        itemTextId = typedArray.getResourceId(
                SdkCore.getInstance().getStorage().getStyleableId("Setting_CheckBox_itemText"), -1);
        contentTextId = typedArray.getResourceId(
                SdkCore.getInstance().getStorage().getStyleableId("Setting_CheckBox_contentText"), -1);
        buttonBackgroundId = typedArray.getResourceId(
                SdkCore.getInstance().getStorage().getStyleableId("Setting_CheckBox_button_background"), -1);

        // Only the presence of a button background is tested; its resource is not applied here,
        // and the check box instead takes the intrinsic width of the common_cbx_off drawable.
        if(buttonBackgroundId!=-1){
            checkBox.setWidth(SdkCore.getInstance().getStorage().getDrawableValue("common_cbx_off").getIntrinsicWidth());
        }
        //如果参数不为-1才设置，否则用默认文字
        if(itemTextId!=-1){
            itemInfoView.setText(itemTextId);
        }else{
            itemInfoView.setText(SdkCore.getInstance().getStorage().getStringValue("input_item_info"));
        }

        if(contentTextId!=-1){
            contentTextView.setVisibility(VISIBLE);
            contentTextView.setText(contentTextId);
        }else{
            contentTextView.setVisibility(GONE);
        }

        // The right image's resource is likewise not applied here. Setting the attribute switches
        // the row to image mode with the common_toggle_bg_selector background. Leaving it out
        // gives check-box mode with the unclick background.
        if(rightDrawId != -1){
            mainLayout.setBackgroundResource(SdkCore.getInstance().getStorage().getResourceId(ResourceType.drawable,
                    "common_toggle_bg_selector"));
            rightImage.setVisibility(VISIBLE);
            checkBox.setVisibility(GONE);
        }else{
            mainLayout.setBackgroundResource(SdkCore.getInstance().getStorage().getResourceId(ResourceType.drawable,
                    "common_toggle_bg_unclick_selector"));
            rightImage.setVisibility(GONE);
            checkBox.setVisibility(VISIBLE);
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Returns the value passed in, not the state read back from the check box.
     */
    public boolean setChecked(boolean checked) {
        checkBox.setChecked(checked);
        return checked;
    }

    /**
     * Shows the description again if a missing attribute or hideContent had hidden it.
     */
    public void setContentText(String str) {
        if (contentTextView.getVisibility() ==GONE){
            contentTextView.setVisibility(VISIBLE);
        }
        contentTextView.setText(str);
    }

    public void hideContent(){
        contentTextView.setVisibility(GONE);
    }

    public void setCheckBoxVisible(boolean visible) {
        if (checkBox != null) {
            checkBox.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
