/*
 * Acts as the launch screen: from the stored token it either goes straight to the main screen,
 * refreshes the token first, sends the user to login, or shows login and register buttons.
 * autoLogin picks the path from the age of App.token_refreshed_time, and the refresh path
 * continues in onHttpResponse once the server answers. toMainHome reaches the main screen through
 * a delayed handler message, during which a cached ad may appear; tapping skip or the ad cancels
 * that message. Leaving ends collected activities through ActivityCollector, so this screen
 * registers itself there first.
 */
package com.unicom.wohome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.common.app.net.response.AccessTokenResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.JsonUtil;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.socks.library.KLog;
import com.soldabex.safe.sdk.GuardManager;
import com.unicom.wohome.main.BasicpackageActivity;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.user.LoginActivity;
import com.unicom.wohome.user.RefreshTokenbean;
import com.unicom.wohome.user.RegisterActivity;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message codes that also serve as case labels in onHttpResponse; as compile-time
     * constants they cannot equal any URL.CMD value used there, or that switch would not compile.
     */
    private final int MSG_WHAT_DELAY_TO_MAIN_HOME = 1;
    private final int MSG_WHAT_TO_MAIN_HOME = 2;
    private StringRequest request;
    private AppCompatButton btnLogin;
    private AppCompatButton btnRegister;
    private ImageView ivIndex,iv_ad;
    private TextView tv_skip_ads;
    private RelativeLayout rl_to_ad;
    /**
     * Seconds in one day; autoLogin divides elapsed milliseconds by 1000 before comparing against
     * multiples of it.
     */
    public static final long MILLS_OF_A_DAY = 86400L;

    @Override
    public int rootViewRes() {
        return R.layout.activity_index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brings an existing task forward, or one made after the main screen
        // has started, closes this screen at once so the login flow does not run again.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || App.mainActivityLaunched) {
            finish();
            return;
        }
        KLog.d("Index created");
        // Registered so gotoLogin and the main-screen messages can close it together with the
        // other collected activities.
        ActivityCollector.addActivity(this);
        btnLogin = (AppCompatButton) findViewById(R.id.btnLogin);
        btnRegister = (AppCompatButton) findViewById(R.id.btnRegister);
        ivIndex = (ImageView)findViewById(R.id.iv_index);
        tv_skip_ads = (TextView)findViewById(R.id.tv_skip_ads);
        iv_ad = (ImageView)findViewById(R.id.iv_ad);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tv_skip_ads.setOnClickListener(this);
        rl_to_ad = (RelativeLayout)findViewById(R.id.rl_layout);
        rl_to_ad.setOnClickListener(this);
        autoLogin();

    }

    private void autoLogin() {
        if (App.token != null) {
            Log.i("TAG","开始检查token");
            // Token age in whole seconds. Example: refreshed 10 days ago gives 864000, past 6 days
            // (518400) but under 180 days (15552000), so the refresh branch runs.
            Long mills_passed = (System.currentTimeMillis() - App.token_refreshed_time) / 1000;
            if (mills_passed < MILLS_OF_A_DAY * 6) {
                // Token is recent enough to use as is; the main screen opens after 3000 ms.
                toMainHome(3000);
            } else if (mills_passed < MILLS_OF_A_DAY * 180) {
                // The reply arrives later in onHttpResponse under URL.CMD.REFRESH_TOKEN, which
                // either stores the new tokens and goes home or falls back to login.
                HttpRequest.getInstance().refreshToken(App.refresh_token, getHandler());
            } else {
                gotoLogin();
            }
        } else {
            // With no token the ad area is hidden and the login and register choices are shown; no
            // navigation is scheduled.
            rl_to_ad.setVisibility(View.GONE);
            ivIndex.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
        }

        Log.i("TAG","一切正常autoLogin");

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btnLogin:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_skip_ads:
                // Removing the pending delayed message first keeps the main screen from being
                // opened twice.
                getHandler().removeMessages(MSG_WHAT_DELAY_TO_MAIN_HOME);
                getHandler().sendEmptyMessage(MSG_WHAT_TO_MAIN_HOME);
                break;
            case R.id.rl_layout: // 广告位
                // Stops the delayed jump to the main screen so the ad page stays in front.
                getHandler().removeMessages(MSG_WHAT_DELAY_TO_MAIN_HOME);
                Intent intent = new Intent(this, BasicpackageActivity.class);
                intent.putExtra("from", "IndexActivity");
                String adsUrl = getDefaultPref().getString("adsUrl" ,null);
                // Without a stored adsUrl the intent carries only the from extra; otherwise token
                // and openId are appended as query parameters.
                if(adsUrl != null && !adsUrl.isEmpty()){
                    intent.setData(Uri.parse(adsUrl + "?token=" + App.token + "&openId=" + App.opendid));
                }
                startActivity(intent);
                // Finishing here means going back from the ad page does not show this screen
                // again.
                finish();
                break;
        }
    }


    @Override
    public void onHttpResponse(int cmd, int requestCode, String json) {
        super.onHttpResponse(cmd, requestCode, json);
        switch (cmd) {
            case URL.CMD.REFRESH_TOKEN:
                // A null body does nothing, leaving the user on this screen with no navigation
                // scheduled.
                if (json != null) {
                    RefreshTokenbean refreshTokenbean = JsonUtil.objectFromJson(json,RefreshTokenbean.class);
                    if (refreshTokenbean.getEcode() == 0) {
                        App.token = refreshTokenbean.getAccess_token();
                        App.refresh_token = refreshTokenbean.getRefresh_token();
                        // Resetting the refresh time restarts the 6-day window that autoLogin
                        // checks on the next launch.
                        App.token_refreshed_time = System.currentTimeMillis();

                        SharedPreferences.Editor editors = getDefaultPref().edit();
                        editors.putString("token", App.token);
                        editors.putString("refresh_token", App.refresh_token);
                        editors.putLong("token_refreshed_mills", App.token_refreshed_time);
                        // commit writes synchronously, so the new tokens are stored before
                        // navigation starts.
                        editors.commit();
                        // Same 3000 ms path as a fresh token, so the ad can appear here too.
                        toMainHome(3000);
                    } else {
                        // Any nonzero ecode sends the user to login instead of the main screen.
                        gotoLogin();
                    }
                }
                break;
            case URL.CMD.GET_ACCESS_TOKEN:
                AccessTokenResponse response = JsonUtil.objectFromJson(json, AccessTokenResponse.class);
                // On success the device access token is kept in App.irm_token and used to
                // configure the SDK instance; on failure nothing changes.
                if (response.isSuccess()) {
                    App.irm_token = response.getDevAccessToken();
                    //初始化Iermu sdk
                    ErmuOpenSDK.newInstance()
                            .init(getApplication())
                            .configEndpoint(com.unicom.wohome.util.FenvavelUtil.ENDPOINT)
                            .configBaiduToken("", "")
                            .configToken(App.irm_token, "FENVAVEL_PROJECT_ID");
                }
                break;
            // Both open the main screen and close the collected activities.
            case MSG_WHAT_DELAY_TO_MAIN_HOME:
                startActivity(new Intent(this, MainActivity.class));
                ActivityCollector.finishAllActivity();

                break;
            case MSG_WHAT_TO_MAIN_HOME:
                startActivity(new Intent(this, MainActivity.class));
                ActivityCollector.finishAllActivity();
                break;
        }
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Closes every collected activity, this one included, since onCreate registered it.
        ActivityCollector.finishAllActivity();
    }

    private void toMainHome(int delay) {
        // The ad is requested before the delayed message is sent, so it has up to the delay to
        // load and show.
        setUpAds();
        // The stored phone may be absent, in which case null is passed.
        GuardManager.getInstance().login(getDefaultPref().getString("phone", null));
        // Handled in onHttpResponse under MSG_WHAT_DELAY_TO_MAIN_HOME unless skip or the ad tap
        // removes it first.
        getHandler().sendEmptyMessageDelayed(MSG_WHAT_DELAY_TO_MAIN_HOME,delay);
    }
    private void setUpAds(){
        String imgSrc = getDefaultPref().getString("adSrc" ,null);
        KLog.d("MainAct Home ad== " + imgSrc);
        Log.i("IndexActivity Ad" , "MainAct Home ad== " + imgSrc );
        // Without a cached adSrc no ad is loaded and the area keeps its current visibility.
        if(imgSrc != null){
            ImageLoader.getInstance().loadImage(imgSrc, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The ad area becomes visible and clickable only after the image has loaded;
                    // failed or cancelled loads leave it unchanged.
                    rl_to_ad.setClickable(true);
                    iv_ad.setImageBitmap(bitmap);
                    rl_to_ad.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

}
