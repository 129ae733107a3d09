/*
 * Shows a connecting screen while a device binds: a spinning progress image, a seconds countdown,
 * and a device icon and hint chosen from the "deviceType" argument. onCreateView reads that
 * argument, picks the visuals and starts a 60-second CountDownTimer, and the timer's callbacks
 * decide the next screen. For "sjsm.gateway.01" and "boomsense.watch.01" they read
 * AddRouterActivity.bindSuccess and call that host's toSuccessActivity or toFailedFragment. For
 * other types they ask AddSubDeviceActivity for its touched devices and swap in
 * AddSubDeviceFailedFragment when none arrived. onDestroy cancels the timer and animation, and the
 * remaining overrides only report lifecycle and visibility to VdsAgent and MobclickAgent.
 */
package com.unicom.wohome.device.subDevice;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.bean.Device;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.router.AddRouterActivity;

import java.util.ArrayList;

@Instrumented
public class AddSubDeviceConnectingFragment extends Fragment
{

    /**
     * Taken from the "deviceType" argument; it stays null without arguments, and then no icon or
     * hint is changed.
     */
    String   deviceType;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    CountDownTimer timer;
    private TextView    title;
    private ImageView   imgProgress;
    private ImageView   imgDeviceIcon;
    private TextView    tvCountTime;
    private TextView    tvSubHint;
    private Button      btnPrepareReady;
    /**
     * Kept in a field so onDestroy can stop the spin.
     */
    RotateAnimation rotateAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        View rootview = inflater.inflate(R.layout.layout_sub_connecting, container, false);
        title = (TextView) rootview.findViewById(R.id.title);
        imgProgress = (ImageView) rootview.findViewById(R.id.img_progress);
        imgDeviceIcon = (ImageView) rootview.findViewById(R.id.img_device_connecting);
        tvCountTime = (TextView) rootview.findViewById(R.id.tv_count_time);
        tvSubHint = (TextView) rootview.findViewById(R.id.tv_connecting_hint);
        btnPrepareReady = (Button) rootview.findViewById(R.id.btn_ready_connect);

        if(getArguments() != null)
        {
            deviceType = getArguments().getString("deviceType");
        }

        // The countdown length in seconds is fixed at 60 for every type, so the timer runs 60 000
        // ms.
        int connectTime = 60;
        if(deviceType != null)
        {
            // Types matched by no branch keep the layout's default icon; "lechange.ipcam.01" also
            // keeps it.
            if(deviceType.equals("sjsm.door.01"))
            {
                imgDeviceIcon.setImageResource(R.drawable.img_menci_for_conecting);
            }else if(deviceType.equals("sjsm.humiture.01"))
            {
                imgDeviceIcon.setImageResource(R.drawable.img_wenshidu_for_connecting);
            }else if(deviceType.equals("sjsm.leak.01"))
            {
                imgDeviceIcon.setImageResource(R.drawable.img_shuiqin_for_connecting);
            }else if (deviceType.equals("sjsm.gateway.01")) {
                imgDeviceIcon.setImageResource(R.drawable.img_router_for_connect);
            }else if (deviceType.equals("lechange.ipcam.01")){
            }else  if (deviceType.equals("boomsense.watch.01")){
                imgDeviceIcon.setImageResource(R.drawable.img_watch_for_connecting);
                // Only the watch replaces the layout's default hint text.
                tvSubHint.setText("设备连接过程中，确保手表网络畅通...");
            }
        }

        // The countdown and spin start as soon as the view is built; no user action is needed.
        startCountDownTime(connectTime);

        return rootview;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    private void startCountDownTime(long time)
    {
        // The pivot at 0.5 of the view's own width and height makes the image spin about its
        // centre.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        //设置插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //设置动画执行周期
        rotateAnimation.setDuration(600);
        // With linear interpolation and 600 ms per turn, the image spins at a steady speed until
        // it is cancelled in onDestroy.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imgProgress.startAnimation(rotateAnimation);

        // The timer runs for time × 1000 ms and ticks every 1000 ms, so a value of 60 gives about
        // 60 ticks.
        timer = new CountDownTimer(time * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division truncates to whole seconds; for example, 54 900 ms left shows
                // "54".
                tvCountTime.setText(String.valueOf(millisUntilFinished / 1000));
                // Gateway and watch move to success on a tick at 55 seconds or less once bound;
                // failure waits for onFinish. The host activity must then be AddRouterActivity.
                if((deviceType.equals("sjsm.gateway.01") || deviceType.equals("boomsense.watch.01"))&& ((millisUntilFinished / 1000) <= 55) && AddRouterActivity.bindSuccess)
                {
                    if(AddRouterActivity.bindSuccess)
                    {
                        ((AddRouterActivity) getActivity()).toSuccessActivity();
                        // The host is finished after the success screen starts, so Back does not
                        // return to this connecting screen.
                        getActivity().finish();
                    }else {
                        ((AddRouterActivity) getActivity()).toFailedFragment();
                    }
                }
            }

            @Override
            public void onFinish()
            {
                // At timeout, gateway and watch are decided only by AddRouterActivity.bindSuccess.
                if (deviceType.equals("sjsm.gateway.01") || deviceType.equals("boomsense.watch.01")) {
                    if (AddRouterActivity.bindSuccess) {
                        ((AddRouterActivity) getActivity()).toSuccessActivity();
                        getActivity().finish();
                    } else {
                        ((AddRouterActivity) getActivity()).toFailedFragment();
                    }
                } else {
                    // Other types need the host to be AddSubDeviceActivity, which keeps the
                    // devices it has picked up.
                    ArrayList<Device> devices = ((AddSubDeviceActivity) getActivity()).getTouchedDevices();
                    // The failed screen is shown only when no device was picked up; with one or
                    // more devices, this callback changes nothing.
                    if (devices.size() == 0) {
                        AddSubDeviceFailedFragment addNextSubdeviceFragment = new AddSubDeviceFailedFragment();
                        Bundle args = new Bundle();
                        // The type is passed on so the failed screen can choose its title and
                        // image.
                        args.putString("deviceType", deviceType);
                        addNextSubdeviceFragment.setArguments(args);
                        // The timer can fire after the host has saved its state, and a plain
                        // commit would then throw IllegalStateException.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, addNextSubdeviceFragment).commitAllowingStateLoss();
                    }
                }
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from running after the fragment is destroyed, when
        // getActivity() may return null.
        if(timer != null)
        {
            timer.cancel();
        }
        if(rotateAnimation != null)
        {
            rotateAnimation.cancel();
        }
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
