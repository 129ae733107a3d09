/*
 * Shows the failure screen after adding a device fails. The title, image and hint come from the
 * "deviceType", "flag", "curAccount" and "errCode" arguments. The rules are applied in order, so
 * each later rule overwrites the hint text: the type-specific text first, then the
 * duplicate-account text, then the error-code text. Retry replaces this screen in R.id.container
 * with AddSubDevicePrepareFragment for the same type. Back-to-home returns to MainActivity and
 * finishes the host. The up button pops the fragment back stack, and the rest only reports
 * lifecycle to VdsAgent and MobclickAgent.
 */
package com.unicom.wohome.device.subDevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.net.response.SystemCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;

@Instrumented
public class AddSubDeviceFailedFragment extends Fragment
{

    /**
     * Read from "curAccount" and used only inside the duplicate-device hint.
     */
    String account;
    String deviceType;
    /**
     * Only the value "dup" has an effect here.
     */
    String flag;
    /**
     * Bundle.getInt returns 0 when the key is absent, and 0 means no error-specific hint.
     */
    int    errCode;
    private TextView  title;
    private TextView  tvSubHint;
    private ImageView ivFailed;
    private Button    btnPrepareReady;
    private TextView tvBackToHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.layout_sub_add_failed, container, false);
        title = (TextView) rootview.findViewById(R.id.title);
        tvSubHint = (TextView) rootview.findViewById(R.id.tv_hint);
        ivFailed = (ImageView) rootview.findViewById(R.id.iv_failed);
        tvBackToHome = (TextView) rootview.findViewById(R.id.tv_back_to_home);
        btnPrepareReady = (Button) rootview.findViewById(R.id.btn_retry);

        // Without arguments, every field stays null or 0, so the layout's default title, image and
        // hint remain.
        if(getArguments() != null)
        {
            deviceType = getArguments().getString("deviceType");
            flag = getArguments().getString("flag");
            account = getArguments().getString("curAccount");
            errCode = getArguments().getInt("errCode");
        }

        // Types not listed keep the layout's default title.
        if(deviceType != null)
        {
            if(deviceType.equals("sjsm.door.01"))
            {
                title.setText("门磁添加失败");
            }else if(deviceType.equals("sjsm.humiture.01"))
            {
                title.setText("温湿度传感器添加失败");
            }else if(deviceType.equals("sjsm.leak.01"))
            {
                title.setText("水浸传感器添加失败");
            }
            else if (deviceType.equals("sjsm.gateway.01"))
            {
                ivFailed.setImageResource(R.drawable.img_add_failed);
                title.setText("网关添加失败");
            }
            else if (deviceType.equals("boomsense.watch.01"))
            {
                ivFailed.setImageResource(R.drawable.img_add_watch_failed);
                tvSubHint.setText("请确保手机SIM卡安装成功，手机开机,\n并能显示正确的时间");
                title.setText("小邦添加失败");
            }
        }

        // Both "dup" and a non-null account are needed; this text replaces any hint set above,
        // including the watch hint.
        if(flag!=null&&flag.equals("dup")&&account!=null)
            tvSubHint.setText("该设备已经被添加到其他网关"+"\n请从"+account+"帐号把该设备删除后再重新添加。");

        // Checked last, so an error-code hint overrides both the type hint and the duplicate hint.
        if(errCode!=0){
            // Both login-related codes share one message.
            if(errCode==SystemCode.ECODE_OPENID_ERROR||errCode==SystemCode.ECODE_TOKEN_EXPIRED){
                tvSubHint.setText("用户使用的登录帐号异常"+"\n请重新登录后再进行操作");
            }else if(errCode==SystemCode.ECODE_DEVICE_NOT_EXIST){
                tvSubHint.setText("设备未接入到沃家总管平台"+"\n请检查网关电源和网络连接是否正常");
            }else if(errCode==SystemCode.ECODE_DEVICE_BIND_BY_OTHER){
                tvSubHint.setText("设备已被其他用户使用"+"\n请把设备从其他帐号删除后再重新添加");
            }else if(errCode==100){
                tvSubHint.setText("用户使用的设备无效"+"\n请更换设备后重新进行操作");
            }
        }

        btnPrepareReady.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                AddSubDevicePrepareFragment addSubDevicePrepareFragment = new AddSubDevicePrepareFragment();
                Bundle args = new Bundle();
                // Only deviceType is carried into the retry; flag, account and errCode are
                // dropped.
                args.putString("deviceType", deviceType);
                addSubDevicePrepareFragment.setArguments(args);
                // This transaction swaps the container's fragment without calling addToBackStack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, addSubDevicePrepareFragment).commit();
            }
        });

        tvBackToHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in
                // the task; the host is then finished so the add flow does not stay behind.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });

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

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item)
    {
        VdsAgent.onOptionsItemSelected(this, item);
        if(item.getItemId() == android.R.id.home)
        {
            // The up button pops the back stack, but the item still goes on to super, whose result
            // is returned.
            getFragmentManager().popBackStack();
        }
        boolean handled = super.onOptionsItemSelected(item);
        // The handled result is reported to VdsAgent before it is returned.
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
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
