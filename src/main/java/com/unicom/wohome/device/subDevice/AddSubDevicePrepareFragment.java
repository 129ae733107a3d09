/*
 * Shows the preparation step for adding a device. It reads the deviceType string from the fragment
 * arguments and picks a matching illustration and hint; for the watch and the two lechange.ipcam
 * types it also shows a help link. The ready button then replaces the content of R.id.container
 * with the next step: AddRouterSelectWayFragment for sjsm.gateway.01, boomsense.watch.01 and both
 * lechange.ipcam types, and AddSubDeviceSelectRouterFragment for every other type. Either way it
 * passes deviceType on under the same "deviceType" key. Lifecycle and visibility callbacks forward
 * to VdsAgent, and page start and end go to MobclickAgent.
 */
package com.unicom.wohome.device.subDevice;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.LechangeBindHelpActivity;
import com.unicom.wohome.device.router.AddRouterSelectWayFragment;

@Instrumented
public class AddSubDevicePrepareFragment extends Fragment {

    private TextView title;
    private ImageView imgSubIcon;
    private TextView tvSubHint;
    private TextView tvAddWatchHelp;
    private Button btnPrepareReady;

    /**
     * Stays null when the fragment has no arguments or no "deviceType" entry; then the image, hint
     * and help link keep what the layout defines.
     */
    private String deviceType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_sub_begain_to_add, container, false);
        title = (TextView) rootView.findViewById(R.id.title);
        imgSubIcon = (ImageView) rootView.findViewById(R.id.img_sub_icon);
        tvSubHint = (TextView) rootView.findViewById(R.id.tv_sub_hint);

        tvAddWatchHelp = (TextView) rootView.findViewById(R.id.tv_add_watch_help);
        btnPrepareReady = (Button) rootView.findViewById(R.id.btn_prepare_ready);

        // Arguments are optional here, so the null check avoids calling getString on a missing
        // bundle.
        if (getArguments() != null)
            deviceType = getArguments().getString("deviceType");

        if (deviceType != null) {
            // The equals chain is exclusive, so at most one branch runs, and a type string not
            // listed leaves the layout defaults in place.
            if (deviceType.equals("sjsm.door.01"))
                imgSubIcon.setImageResource(R.drawable.img_menci_prepare);
            else if (deviceType.equals("sjsm.humiture.01"))
                imgSubIcon.setImageResource(R.drawable.img_wenshidu_prepare);
            else if (deviceType.equals("sjsm.leak.01"))
                imgSubIcon.setImageResource(R.drawable.img_shuijin_prepare);
            else if (deviceType.equals("sjsm.gateway.01")) {
                // The gateway type is one of the non-watch, non-ipcam types that also swaps the
                // hint text, not only the image.
                imgSubIcon.setImageResource(R.drawable.img_router_prepare);
                tvSubHint.setText(R.string.hint_for_add_router_prepare);
            } else if (deviceType.equals("boomsense.watch.01")) {
                // The help link is made visible only in the watch and ipcam branches, so other
                // types never get a click target on it.
                tvAddWatchHelp.setVisibility(View.VISIBLE);
                imgSubIcon.setImageResource(R.drawable.img_watch_prepare);
                tvSubHint.setText("手表插入sim卡并且时间显示正确。");
                tvAddWatchHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        //用DisplayMetrics来获取屏幕的信息
                        DisplayMetrics dm = new DisplayMetrics();
                        //取得窗口属性
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The popup is sized from the current display; on a 1080x1920 screen this
                        // gives 1080*9/10 = 972 by 1920*4/5 = 1536 pixels, with integer division
                        // truncating any remainder.
                        int width = dm.widthPixels * 9 / 10;
                        int hight = dm.heightPixels * 4 / 5;
                        /***
                         * 初始化PopupWindow参数
                         * */
                        final PopupWindow window = new PopupWindow(width, hight);
                        //将xml转为view
                        View guideView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_guide_for_watch, null);
                        // The close icon inside the guide layout is the only control wired here
                        // that dismisses the popup and undoes the dimming.
                        ImageView iv_close = (ImageView) guideView.findViewById(R.id.iv_close);
                        /**
                         * 触摸事件监听
                         */
                        iv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Dismissing alone would leave the activity window at the 0.5
                                // alpha set before showing, so alpha is put back to 1.0 right
                                // after.
                                window.dismiss();
                                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                lp.alpha = 1.0f;
                                getActivity().getWindow().setAttributes(lp);
                            }
                        });
                        window.setContentView(guideView);
                        // Dims the whole activity window to half alpha while the guide is open;
                        // the close handler above restores it.
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 0.5f;
                        getActivity().getWindow().setAttributes(lp);
                        //PopupWindow 显示位置
                        /***
                         * 设置对齐方式以及呈现的位置
                         *
                         * */
                        // 设置layout在PopupWindow中显示的位置
                        if (!(window instanceof PopupWindow)) {
                            window.showAtLocation(v, Gravity.CENTER, 0, 0);
                        } else {
                            // window is a non-null PopupWindow, so this branch runs and VdsAgent
                            // shows it centred relative to the clicked view's window.
                            VdsAgent.showAtLocation(window, v, Gravity.CENTER, 0, 0);
                        }
                    }
                });
            }else if(deviceType.equals("lechange.ipcam.01") || deviceType.equals("lechange.ipcam.02")){
                imgSubIcon.setImageResource(R.drawable.connection_power);
                tvSubHint.setText("确保设备已连接电源");
                tvAddWatchHelp.setVisibility(View.VISIBLE);

                tvAddWatchHelp.setText("查看帮助文档");
                btnPrepareReady.setText("已连接电源");
                // setFlags replaces every paint flag with underline alone, which clears
                // anti-aliasing, so the next line turns it back on.
                tvAddWatchHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                tvAddWatchHelp.getPaint().setAntiAlias(true);
                tvAddWatchHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The ipcam help link opens LechangeBindHelpActivity on top of the current
                        // activity instead of a popup.
                        Intent intent=new Intent(getActivity(), LechangeBindHelpActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Wired for every deviceType, including null, since the ready button is always shown.
        btnPrepareReady.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Gateway, watch and ipcam types go to AddRouterSelectWayFragment; all remaining
                // types go to the router-selection list in the else branch.
                if(deviceType.equals("sjsm.gateway.01") || deviceType.equals("boomsense.watch.01") || deviceType.equals("lechange.ipcam.01")
                        || deviceType.equals("lechange.ipcam.02")){
                    AddRouterSelectWayFragment addRouterSelectWayFragment = new AddRouterSelectWayFragment();
                    Bundle bundle = new Bundle();
                    // The next fragment gets the same deviceType under the same key this fragment
                    // read, so the type carries through the flow.
                    bundle.putString("deviceType", deviceType);
                    addRouterSelectWayFragment.setArguments(bundle);
                    //replace 第一个参数是容器，第二个是用来替换的Fragment
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, addRouterSelectWayFragment).commit();
                } else {
                    // Despite the variable name, this is AddSubDeviceSelectRouterFragment, which
                    // lists online routers for the device to join.
                    AddSubDeviceSelectRouterFragment addRouterSelectWayFragment = new AddSubDeviceSelectRouterFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceType", deviceType);
                    addRouterSelectWayFragment.setArguments(bundle);
                    //replace 第一个参数是容器，第二个是用来替换的Fragment
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, addRouterSelectWayFragment).commit();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // The simple class name is the page name, so onPageStart here and onPageEnd in onPause
        // must use the same string to pair up.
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
