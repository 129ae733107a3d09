/*
 * Settings screen fragment whose model is a MainSettingBin built by createSettingBin and whose
 * delegate is a SettingPresenter. Once the view exists it links the two in both directions,
 * presenter to model and model to presenter.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Bundle;
import android.view.View;

public class MainSettingFragment extends BaseToolbarFragment {

    @Override
    public String getTitle() {
        return ResourceHelper.getFormattedString("hc_main_setting_title");
    }

    @Override
    public Presenter createModel() {
        return createSettingBin();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the base setup the presenter gets the model and the model is bound back to it; the
        // casts throw ClassCastException if delegate or model hold other types.
        super.onViewCreated(view, savedInstanceState);
        ((SettingPresenter) delegate).setModel((MainSettingBin) model);
        ((MainSettingBin) model).bind((SettingPresenter) delegate);
    }

    @Override
    protected Class<SettingPresenter> getDelegateClass() {
        return SettingPresenter.class;
    }

    public MainSettingBin createSettingBin() {
        return new MainSettingBin();
    }
}
