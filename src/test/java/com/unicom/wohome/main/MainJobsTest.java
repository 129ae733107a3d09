package com.unicom.wohome.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelix.app.net.URL;
import com.soldabex.safe.sdk.internal.UserSession;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.IndexActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.main.device.SmartRuleWebActivity;
import com.unicom.wohome.push.DemoIntentService;
import com.unicom.wohome.user.ResetPasswordActivity;
import com.unicom.wohome.util.SocketHelper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, through the app's own code against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    static final String PHONE = "13800000001";
    static final String GW = "GW0001";
    /** Where the app's setting points its back end and web pages. */
    static final String BACK = URL.http + URL.host;
    final List<ActivityController<?>> controllers = new ArrayList<>();
    SocketHelper.SocketRspListener listener;

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        BackendStandIn.registerUser(PHONE, "abcd1234");
        JSONObject t = BackendStandIn.login(PHONE, "abcd1234");
        // the fresh token a log-in saved, and what App.onCreate loads from it
        App.token = t.getString("access_token");
        App.opendid = t.getString("openid");
        App.refresh_token = t.getString("refresh_token");
        App.token_refreshed_time = System.currentTimeMillis();
        prefs().edit().putString("token", App.token).putString("openId", App.opendid)
                .putString("refresh_token", App.refresh_token).putString("phone", PHONE).putLong("token_refreshed_mills", App.token_refreshed_time).commit();
        App.mainActivityLaunched = false; // statics outlive a test
        AppContext.devices.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        App.getApp().getSocketHelper().unRegisterOnSocketRspListener(listener);
        if (controllers.stream().anyMatch(c -> c.get() instanceof MainActivity)) {
            App.getApp().getSocketHelper().closeConnection(); // the next test logs in afresh
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static JSONObject api(String method, String path, String body) throws Exception {
        return BackendStandIn.call(method, 9081, path + (path.contains("?") ? "&" : "?") + "access_token=" + App.token + "&openId=" + App.opendid, body);
    }

    /** A device reports itself to the platform, and the user binds and names it. */
    static void bind(String devId, String style, String name) throws Exception {
        BackendStandIn.call("POST", 9081, "/stub/device", "{\"devId\":\"" + devId + "\",\"devStyle\":\"" + style + "\"}");
        api("POST", "/m2mhome/app/dev_bind?devId=" + devId + "&flag=new&devStyle=" + style + "&devKey=k", "{}");
        api("POST", "/m2mhome/app/dev_appconfig", "{\"devId\":\"" + devId + "\",\"name\":\"" + name + "\"}");
    }

    /** Starts an activity; an intent the app started must name it. */
    <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        return c.setup().get();
    }

    /** The main screen, on the tab the bottom bar's view opens. */
    MainActivity main(int tab) {
        MainActivity a = start(MainActivity.class, null);
        a.findViewById(tab).performClick();
        return a;
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper (frames included) until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        BackendStandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_ios_message);
        return t == null ? "" : t.getText().toString();
    }

    /** What the safety module's server stand-in holds. */
    static JSONObject safety() throws Exception {
        return BackendStandIn.call("GET", 9090, "/stub/state", null);
    }

    /** The home grid's tiles: name, or with an alarm the count its dot shows. */
    public static List<String> tiles(MainActivity a) {
        RecyclerView r = (RecyclerView) a.findViewById(R.id.grid_devices);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            TextView dot = (TextView) r.getChildAt(i).findViewById(R.id.tv_alarm_dot);
            out.add(((TextView) r.getChildAt(i).findViewById(R.id.tv_device_name)).getText()
                    + (dot.getVisibility() == View.VISIBLE ? "(" + dot.getText() + ")" : ""));
        }
        return out;
    }

    @Test
    public void launcherWithFreshTokenOpensMainWithDevicesThenShowsTheAd() throws Exception {
        bind(GW, "sjsm.gateway.01", "客厅网关");
        BackendStandIn.call("POST", 9081, "/stub/ads", "{\"adName\":\"春季\",\"adUrl\":\"" + BACK + ":8085/wohome/app/index.html\",\"adSrc\":\"spring.png\"}");
        start(IndexActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = start(MainActivity.class, next());
        until(() -> tiles(main).contains("客厅网关") && prefs().getString("adSrc", "").equals(BACK + ":8085/files/spring.png"));

        // the next start shows the ad the main screen stored, fetched from the stand-in; skipping it opens the main screen
        main.finish(); // the user leaves it
        controllers.get(1).pause().stop().destroy();
        IndexActivity index = start(IndexActivity.class, null);
        until(() -> index.findViewById(R.id.rl_layout).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) index.findViewById(R.id.iv_ad)).getDrawable());
        index.findViewById(R.id.tv_skip_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void socketPushesUpdateTheTilesAndTheList() throws Exception {
        bind(GW, "sjsm.gateway.01", "客厅网关");
        AtomicBoolean loggedIn = new AtomicBoolean();
        listener = (type, json) -> loggedIn.compareAndSet(false, "onLoginRsp".equals(type) && json.contains("\"ecode\":0"));
        App.getApp().getSocketHelper().registerOnSocketRspListener(listener);
        MainActivity main = main(R.id.tv_home);
        until(() -> loggedIn.get() && tiles(main).contains("客厅网关"));
        BackendStandIn.call("POST", 9081, "/stub/devinfo", "{\"devId\":\"" + GW + "\",\"alarm\":true}"); // DevInfo
        until(() -> tiles(main).contains("客厅网关(1)"));
        bind("CAM01", "lechange.ipcam.01", "门口摄像头"); // DevConfig
        until(() -> tiles(main).contains("门口摄像头"));
    }

    @Test
    public void aSensorWithNoReadingYetShowsDashes() throws Exception {
        bind(GW, "sjsm.gateway.01", "客厅网关");
        api("POST", "/m2mhome/app/dev_pair?flag=find&timeout=60&devId=" + GW, "{}");
        BackendStandIn.call("POST", 9081, "/stub/subdevice", "{\"gwId\":\"" + GW + "\",\"subDevId\":\"HUMI01\",\"subDevStyle\":\"sjsm.humiture.01\"}");
        MainActivity main = main(R.id.tv_home);
        until(() -> main.findViewById(R.id.tv_wendu) != null);
        assertEquals("_ _", ((TextView) main.findViewById(R.id.tv_wendu)).getText().toString());
    }

    @Test
    public void rulesListToggleAndRulePage() throws Exception {
        api("POST", "/m2mhome/app/dev_set", "{\"flag\":\"new\",\"type\":\"door-socket-light\",\"devId\":\"D1\",\"eDevId\":\"S1\","
                + "\"name\":\"开门亮灯\",\"desc\":\"门开时开灯\"}");
        MainActivity main = main(R.id.tv_smart);
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(SmartFragment.TAG).getView().findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 1);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("开门亮灯", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.smart_open, shadowOf(item.findViewById(R.id.iv_tag).getBackground()).getCreatedFromResId());

        item.findViewById(R.id.iv_tag).performClick();
        until(() -> "no".equals(api("GET", "/m2mhome/app/query_dev_set", null).getJSONArray("sets").getJSONObject(0).getString("enable")));
        until(() -> shadowOf(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_tag).getBackground())
                .getCreatedFromResId() == R.drawable.smart_off);

        // a tap opens the rule's page on the back end
        list.performItemClick(item, 0, 0);
        String cnum = api("GET", "/m2mhome/app/query_dev_set", null).getJSONArray("sets").getJSONObject(0).getString("cnum");
        Activity web = start(SmartRuleWebActivity.class, next());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BACK + ":9085/home/set/dev_set.html?access_token=" + App.token));
        assertTrue(url, url.contains("&cnum=" + cnum));
    }

    @Test
    public void aTokenEndedOnAnotherPhoneIsRenewedAndTheToggleStillSent() throws Exception {
        api("POST", "/m2mhome/app/dev_set", "{\"flag\":\"new\",\"type\":\"door-socket-light\",\"devId\":\"D1\",\"eDevId\":\"S1\",\"name\":\"开门亮灯\"}");
        MainActivity main = main(R.id.tv_smart);
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(SmartFragment.TAG).getView().findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 1);
        Thread.sleep(1000); // the main screen's other start-up requests are answered
        // the account signs in on another phone, whose token refresh ends this phone's token
        JSONObject other = BackendStandIn.login(PHONE, "abcd1234");
        BackendStandIn.call("GET", 9080, "/wohome/oauth2/refresh_token?grant_type=refresh_token&appid=x&refresh_token=" + other.getString("refresh_token"), null);
        String ended = App.token;
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_tag).performClick();
        until(() -> !ended.equals(App.token)
                && "no".equals(api("GET", "/m2mhome/app/query_dev_set", null).getJSONArray("sets").getJSONObject(0).getString("enable")));
    }

    @Test
    public void updateCheckOffersOnlyANewerVersionAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = main(R.id.tv_mine);
        BackendStandIn.call("POST", 9081, "/stub/release", "{\"version\":\"200_001_007\",\"downloadUrl\":\""
                + BACK + ":8085/files/wohome.apk\",\"size\":5000}");
        main.findViewById(R.id.rl04).performClick();
        until(() -> dialogMessage().equals("检测到最新版本,是否更新？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // from the app's own files, not shared storage
        assertEquals(5000, RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());

        BackendStandIn.call("POST", 9081, "/stub/release", "{\"version\":\"200_001_005\",\"downloadUrl\":\"\"}");
        main.findViewById(R.id.rl04).performClick();
        until(() -> "当前版本已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        MainActivity main = main(R.id.tv_mine);
        main.findViewById(R.id.rl02).performClick();
        FeedbackActivity f = start(FeedbackActivity.class, next());
        ((EditText) f.findViewById(R.id.et)).setText("设备列表很好用");
        f.findViewById(R.id.tv_sure).performClick();
        until(f::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = BackendStandIn.call("GET", 9081, "/stub/feedback", null).getJSONArray("feedback").getJSONObject(0);
        assertEquals("设备列表很好用", sent.getString("content"));
        assertEquals(App.opendid, sent.getString("openId"));
    }

    @Test
    public void feedbackWithAPhotoUploadsIt() throws Exception {
        FeedbackActivity f = start(FeedbackActivity.class, null);
        ((GridView) f.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0); // the add-photo cell
        Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(f).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); // what the crop screen saves
        }
        shadowOf(f).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((EditText) f.findViewById(R.id.et)).setText("附上截图");
        f.findViewById(R.id.tv_sure).performClick();
        until(f::isFinishing);
        JSONObject file = BackendStandIn.call("GET", 9081, "/stub/feedback", null).getJSONArray("feedback").getJSONObject(0).getJSONObject("file");
        assertTrue(file.toString(), file.getString("filename").endsWith(".jpg") && file.getInt("size") > 0);
    }

    @Test
    public void changePasswordFromMine() throws Exception {
        MainActivity main = main(R.id.tv_mine);
        main.findViewById(R.id.rl01).performClick();
        ResetPasswordActivity r = start(ResetPasswordActivity.class, next());
        ((EditText) r.findViewById(R.id.edtPhone)).setText(PHONE);
        r.findViewById(R.id.btnGetSecurityCode).performClick();
        until(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) r.findViewById(R.id.edtSecurity)).setText(
                BackendStandIn.call("GET", 9081, "/stub/vcode?account=" + PHONE, null).getString("code"));
        ((EditText) r.findViewById(R.id.edtPassword)).setText("wxyz5678");
        ((EditText) r.findViewById(R.id.edtRepeatPassword)).setText("wxyz5678");
        r.findViewById(R.id.btnResetPassword).performClick();
        until(() -> dialogMessage().equals("密码重置成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        assertTrue(r.isFinishing());
        assertEquals(0, BackendStandIn.login(PHONE, "wxyz5678").getInt("ecode"));
        assertEquals(1007, BackendStandIn.login(PHONE, "abcd1234").getInt("ecode"));
    }

    @Test
    public void logoutReturnsToLauncherWithTokenGone() throws Exception {
        start(IndexActivity.class, null); // the launcher hands the saved user to the safety module (type 15)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = start(MainActivity.class, next());
        until(() -> safety().getJSONObject("users").has(PHONE) && PHONE.equals(UserSession.getInstance().getSelfPhone()));
        main.findViewById(R.id.tv_mine).performClick();
        main.findViewById(R.id.rl_quit).performClick();
        assertEquals("退出登录", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        assertTrue(main.isFinishing());
        Handler replies = ((MineFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.TAG)).getHandler();
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        // the "logout" report's reply comes after the screen is gone: nothing reaches the destroyed fragment
        replies.obtainMessage(URL.CMD.TERM_REPORT, "{\"ecode\":0,\"newVersion\":\"\",\"downloadUrl\":\"\"}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.token);
        assertNull(prefs().getString("token", null));
        until(() -> !safety().getJSONObject("users").getJSONObject(PHONE).getBoolean("online")); // type 39 with that phone
        IndexActivity index = start(IndexActivity.class, next());
        assertEquals(View.VISIBLE, index.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void getuiPayloadBecomesNotificationThatOpensMain() {
        Intent push = new Intent().putExtra("payload", "{\"type\":\"alarm\",\"title\":\"门磁报警\",\"text\":\"客厅门被打开\"}");
        Robolectric.buildService(DemoIntentService.class, push).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("门磁报警", shadowOf(n).getContentTitle().toString());
        assertEquals("客厅门被打开", shadowOf(n).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
