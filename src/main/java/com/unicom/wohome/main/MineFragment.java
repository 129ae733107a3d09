/*
 * Builds the user settings screen: init finds the rows in the inflated layout, makes this fragment
 * their shared click handler and shows the local version name. Clicks open the mall, password,
 * feedback and base-package screens, send a version-check request, or confirm logout. Network
 * replies come back to onHttpResponse keyed by command. For the update check, that reply compares
 * the server version with the local version code and then either offers an update dialog or shows
 * an up-to-date toast. The newVersion and downloadUrl fields carry the last reply's values from
 * the reply handler to the dialog.
 */
package com.unicom.wohome.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.app.net.response.TermReportResp;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.beldelix.app.net.URL;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.IndexActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.unicom.wohome.user.ResetPasswordActivity;
import com.unicom.wohome.user.UserMallActivity;
import com.unicom.wohome.util.DyUtils;
import com.unicom.wohome.util.UpdateUtil;

/**
 * 用户主界面Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG ="MINE_FRAGMENT_TAG";
    private RelativeLayout rl01,rl02,rl03,rl04;
    private RelativeLayout rlMyMall;
    private RelativeLayout rl_quit;
    private TextView tv_version;

    /**
     * Filled from the update-check reply; newVersion has its underscores removed before parsing,
     * so after a check it holds the digit-only form, e.g. "2_3_1" becomes "231".
     */
    String newVersion = "";
    String downloadUrl = "";

    @Override
    public int rootViewRes() {
        // The layout is inflated in onCreateView rather than through this resource id.
        return 0;
    }

    @Override
    public TitleBar initTitlebar() {
        // Returns no title bar for the base class to manage.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent times this page under the
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面ui

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the returned view itself; init must run
        // before returning so the listeners are in place.
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * Caches the six clickable rows and the version label; all rows share this fragment's onClick,
     * which tells them apart by view id. Each findViewById result is used unchecked, so the layout
     * must contain every one of these ids.
     */
    public void init(View rootView){

        rlMyMall = (RelativeLayout) rootView.findViewById(R.id.rl_my_mall);
        rl01=(RelativeLayout)rootView.findViewById( R.id.rl01 );
        rl02=(RelativeLayout)rootView.findViewById( R.id.rl02 );
        rl03=(RelativeLayout)rootView.findViewById( R.id.rl03 );
        rl04=(RelativeLayout)rootView.findViewById( R.id.rl04 );
        rl_quit=(RelativeLayout)rootView.findViewById( R.id.rl_quit );
        tv_version=(TextView)rootView.findViewById(R.id.tv_version);

        rlMyMall.setOnClickListener(this);
        rl01.setOnClickListener(this);
        rl02.setOnClickListener(this);
        rl03.setOnClickListener(this);
        rl04.setOnClickListener(this);
        rl_quit.setOnClickListener(this);

        // Shows the installed version name after a prefix, e.g. "版本 2.3.1".
        tv_version.setText("版本 "+ DyUtils.getVersionName(getActivity()));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the tracking agent before dispatching by view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.rl_my_mall:
                startActivity(new Intent(getActivity(), UserMallActivity.class));
                break;
            case R.id.rl01://密码变更
                Intent intent1=new Intent(getActivity(),ResetPasswordActivity.class);
                // The password screen reads this extra; here it is always true.
                intent1.putExtra("forForgot",true);
                startActivity(intent1);
                break;
            case R.id.rl02://意见反馈
                Intent intent2=new Intent(getActivity(),FeedbackActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl03://基础套餐查询
                Intent intent3=new Intent(getActivity(), BasicpackageActivity.class);
                // The package page URL carries the session token and openId from App as query
                // parameters, so both should be set before this row is tapped.
                intent3.setData(Uri.parse(URL.http + URL.host + "/home/app/order.html?token="+App.token+"&openId="+ App.opendid));
                startActivity(intent3);
                break;
            case R.id.rl04://检查更新
                // The cast requires the host activity to be MainActivity.
                String mobile_id  = ((MainActivity)getActivity()).getPhone_imei();
                String connectType = DyUtils.connectType(getActivity());
                // A null or empty network type is reported as "WIFI".
                if (connectType == null || "".equals(connectType)) {
                    connectType = "WIFI";
                }
                // The reply arrives asynchronously in onHttpResponse through getHandler(); the
                // reply handling there hides the progress dialog shown below.
                HttpRequest.getInstance().updateAppMobileInfo("running", DyUtils.getVersionName(getActivity()), connectType, App.opendid + "", mobile_id, getHandler());
                Log.e("clientIdPush", DyUtils.getAppAgent()+"***"+DyUtils.getVersionName(getActivity())+
                        "***"+DyUtils.connectType(getActivity())+"***"+App.opendid+"----"+mobile_id);
                showProgressDialog("版本检测中,请稍候...");
                break;
            case R.id.rl_quit:

                ((MainActivity)getActivity()).showIosChoiceDialog("退出登录", "取消", "确定", new DialogClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        super.onClick(view);

                        // Before logging out, the device info is reported with the "logout" state,
                        // using the same WIFI fallback as the update check.
                        String mobile_id  = ((MainActivity)getActivity()).getPhone_imei();
                        String connectType = DyUtils.connectType(getActivity());
                        if (connectType == null || "".equals(connectType)) {
                            connectType = "WIFI";
                        }
                        HttpRequest.getInstance().reportAppMobileInfo("logout", DyUtils.getVersionName(getActivity()), connectType, App.opendid + "", mobile_id, getHandler());
                        KLog.d("APP MOBILE INFO", DyUtils.getAppAgent()+"***"+DyUtils.getVersionCode(getActivity())+
                                "***"+DyUtils.connectType(getActivity())+"***"+App.opendid);

                        ((App)getActivity().getApplication()).quit();
                        // After App.quit(), the index screen is opened and the host activity is
                        // finished, so Back does not return to it.
                        startActivity(new Intent(getActivity(),IndexActivity.class));
                        getActivity().finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        if (json != null) {
            switch (cmd) {
                case URL.CMD.TERM_REPORT:
                    TermReportResp resp = JsonUtil.objectFromJson(json, TermReportResp.class);
                    // The error code is compared as a string through concatenation; on success
                    // this branch only logs the result.
                    if ("0".equals("" + resp.getEcode())) {

                        KLog.d("TAG", "SUCCESS---"+resp.getNewVersion()+
                                "---"+ DyUtils.getVersionCode(getActivity())+
                                "---"+resp.getDownloadUrl());
                    }
                    break;
                case URL.CMD.UPDATE_TERM_REPORT:
                    // Hides the progress dialog shown by the update-check click before the reply
                    // is parsed.
                    hideProgressDialog();
                    Log.e("TAG","版本更新---"+json);
                    TermReportResp rp = JsonUtil.objectFromJson(json, TermReportResp.class);
                    Log.e("TAG","版本更新---"+json);
                    // Only an ecode of "0" counts as success; any other value shows the server's
                    // emsg.
                    if ("0".equals(rp.getEcode())) {
                        newVersion = rp.getNewVersion();
                        downloadUrl = rp.getDownloadUrl();
                        Log.e("TAG","版本更新---"+newVersion+"****"+downloadUrl);

                        boolean isUpdate = false;
                        try{
                            // A null, empty or "0" version means no update is offered.
                            if (newVersion != null && !"".equals(newVersion) && !"0".equals(newVersion)) {
                                Log.e("TAG","版本更新---jinxing");

                                int newVersionInt = 0;
                                int localVersion = 0;
                                try {
                                    // 去掉版本号中的符号 "_"
                                    newVersion = newVersion.replace("_", "");
                                    localVersion =  DyUtils.getVersionCode(getActivity());

                                    newVersionInt = Integer.parseInt(newVersion);
                                    Log.e("TAG","版本更新---"+newVersionInt+"****"+localVersion);
                                    // 服务器版本小于等于自身版本 不能升级
                                    if (newVersionInt > localVersion) {
                                        isUpdate = true;
                                    } else {
                                        isUpdate = false;
                                    }
                                }catch (NumberFormatException nfe){
                                    // If parsing fails, newVersionInt stays 0, and the finally
                                    // block below compares that value, so no update is offered
                                    // while the local code is positive.
                                    Log.e("TAG", ""+nfe.toString());
                                } finally {
                                    // 服务器版本小于等于自身版本 不能升级
                                    if (newVersionInt > localVersion) {
                                        isUpdate = true;
                                    } else {
                                        isUpdate = false;
                                    }
                                }
                            } else {
                                Log.e("TAG","版本更新---");
                                isUpdate = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally{
                            Log.e("TAG", "版本更新---"+ isUpdate);
                            // The outer finally always gives feedback: the update dialog when
                            // isUpdate is true, otherwise the up-to-date toast, even after a
                            // caught exception.
                            if (isUpdate) {
                                // Passes the underscore-stripped version and the download URL,
                                // with enforce false.
                                showChooseUpdateDialog(newVersion, downloadUrl, false);
                            } else {
                                showToast("当前版本已是最新版本！");
                            }
                        }

                    } else {
                        showToast("" + rp.getEmsg());
                    }
                    break;
            }
        } else {
            hideProgressDialog();
            showToast("获取信息失败，请稍后再试");
        }
    }


    /**
     * 提供普通更新选择对话框
     */
    private void showChooseUpdateDialog(final String newVersion, final String url, boolean enforce) {

        // Confirming with "更新" hands the download URL from the reply to UpdateUtil together with
        // the current activity.
        showIosChoiceDialog("检测到最新版本,是否更新？", "取消", "更新", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                super.onClick(view);
                UpdateUtil.getInstance().startUpdate(getActivity(), url);

            }
        });
    }
}
