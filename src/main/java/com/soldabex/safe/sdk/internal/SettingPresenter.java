package com.soldabex.safe.sdk.internal;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * View delegate of the heart-connect settings page: the SMS guard switch. A change made by the
 * user is sent through the model; a state read from the server only moves the switch.
 */
public class SettingPresenter extends BaseViewDelegate implements CompoundButton.OnCheckedChangeListener {

    private MainSettingBin model;
    private CheckBox smsControllerBox;
    private boolean updating;

    @Override
    protected int getLayoutId() {
        return getResourceHelper().getLayoutId("hc_main_setting_layout");
    }

    public void setModel(MainSettingBin model) {
        this.model = model;
        smsControllerBox = findView(getResourceHelper().getId("cb_sms_controller"));
        smsControllerBox.setOnCheckedChangeListener(this);
    }

    public void setSmsControllerChecked(boolean checked) {
        updating = true;
        smsControllerBox.setChecked(checked);
        updating = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!updating && model != null) {
            model.setSmsController(isChecked);
        }
    }
}
