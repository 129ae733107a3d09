/*
 * Shows a flashing-light animation for the chosen sensor type and, once the user confirms, hands
 * control to AddSubDeviceActivity through toConnecting(). deviceType arrives in the fragment
 * arguments, and each of the three sjsm sensor types selects its own animation drawable, which is
 * then started. Lifecycle and visibility events go to VdsAgent and MobclickAgent as in the other
 * add-device fragments.
 */
package com.unicom.wohome.device.subDevice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

/**
 * 这个Fragment用来提示添加电池
 */
@Instrumented
public class AddSubDeviceResetFragment extends Fragment {

    private TextView title;
    private ImageView imgSubIcon;
    private TextView tvSubHint;
    private Button btnPrepareReady;

    /**
     * Kept as a field so the animation started in onCreateView stays referenced for the fragment's
     * life.
     */
    AnimationDrawable animationDrawable;
    String deviceType;//deviceType 这个参数需要从上一个界面传递过来  用于判断需要显示哪个图片
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_sub_add_battery, container, false);
        title = (TextView) rootView.findViewById(R.id.title);
        imgSubIcon = (ImageView) rootView.findViewById(R.id.img_sub_icon);
        tvSubHint = (TextView) rootView.findViewById(R.id.tv_sub_hint);
        btnPrepareReady = (Button) rootView.findViewById(R.id.btn_ready_add_battery);

        if (getArguments() != null)
            deviceType = getArguments().getString("deviceType");

        if (deviceType != null) {
            // The door, humiture and leak types each map to their own flashing-light drawable; any
            // other value keeps the layout's image.
            if (deviceType.equals("sjsm.door.01"))
                imgSubIcon.setImageResource(R.drawable.anim_light_flash_menci);
            else if (deviceType.equals("sjsm.humiture.01"))
                imgSubIcon.setImageResource(R.drawable.anim_light_flash_wenshidu);
            else if (deviceType.equals("sjsm.leak.01"))
                imgSubIcon.setImageResource(R.drawable.anim_light_flash_shuijin);

            // getDrawable returns what the branch above set, and start() begins frame playback;
            // this runs for any non-null deviceType.
            animationDrawable = (AnimationDrawable) imgSubIcon.getDrawable();
            animationDrawable.start();

        }
        btnPrepareReady.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The cast requires the host activity to be AddSubDeviceActivity; toConnecting()
                // there moves the flow on to connecting.
                VdsAgent.onClick(this, view);
                //这里开启连接流程
                ((AddSubDeviceActivity) getActivity()).toConnecting();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
