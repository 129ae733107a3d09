package com.unicom.wohome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.lechange.opensdk.media.LCOpenSDK_Talk;
import com.unicom.wohome.App;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.AddLechange_WiredActivity;
import com.unicom.wohome.device.activity.BindlechangeActivity;
import com.unicom.wohome.device.activity.ConnectingLechangeActivity;
import com.unicom.wohome.device.activity.LechangeLocalReplayActivity;
import com.unicom.wohome.device.activity.LechengVideoPlayActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.device.common.MediaPlayHelper;
import com.unicom.wohome.device.router.AddRouterActivity;
import com.unicom.wohome.main.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The Lechange camera jobs, through the app's screens against the SDK and back-end stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LechangeJobsTest {

    static final String CAM = "4K0A1B2C3D";
    static final String QR = "SN:" + CAM + ",DT:TP1,SC:L2B3C4D5X";
    LCOpenSDK_Api.Device cam;

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        App.token = login("13800000001");
        LCOpenSDK_Api.devices.clear();
        cam = new LCOpenSDK_Api.Device(CAM);
        LCOpenSDK_Api.devices.put(CAM, cam);
        // the prompt sound of the Wi-Fi page (res/raw/input_wifi.wav) as the device's player would read it
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context c = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Registers and logs in; sets App.opendid and returns the token. */
    static String login(String phone) throws Exception {
        BackendStandIn.registerUser(phone, "abcd1234");
        JSONObject t = BackendStandIn.login(phone, "abcd1234");
        App.opendid = t.getString("openid");
        return t.getString("access_token");
    }

    static JSONObject devConf(String devId) throws Exception {
        JSONArray all = BackendStandIn.call("GET", 9081, "/m2mhome/app/query_dev_config?access_token=" + App.token
                + "&openId=" + App.opendid, null).getJSONArray("devConfs");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("devId").equals(devId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the SDK stand-in's worker answer and the main looper take the reply. */
    static void settled() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Builds the activity that a started last, from its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    static <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return started(a);
    }

    /** AddRouterActivity for the type: ready, scan, and the scanner's answer with the camera's QR code. */
    static AddRouterActivity scanned(String type) {
        AddRouterActivity a = Robolectric.buildActivity(AddRouterActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, type)).setup().get();
        a.findViewById(R.id.btn_prepare_ready).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_begin_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        Bundle r = new Bundle();
        r.putInt("result_type", 1);
        r.putString("result_string", QR);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(r));
        return a;
    }

    /** From the reset page on: SSID and password, smart config until online, bind; checks the success screen. */
    void addOverWifi(Activity reset, String style) throws Exception {
        Activity add = click(reset, R.id.btnNext1);
        assertEquals("Home", text(add, R.id.accountEdt));
        ((EditText) add.findViewById(R.id.edtPassword)).setText("pw123456");
        Activity connecting = click(add, R.id.btnNext1);
        BackendStandIn.waitUntil(() -> {
            idle(1);
            return shown(connecting, R.id.btn_ready_connect);
        });
        assertTrue(cam.online);
        Activity bind = click(connecting, R.id.btn_ready_connect);
        BackendStandIn.waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent done = shadowOf(bind).getNextStartedActivity();
        assertEquals(AddDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(style, done.getStringExtra("style"));
        assertEquals(CAM, done.getStringExtra("deviceId"));
        JSONObject conf = devConf(CAM);
        assertEquals(style, conf.getString("devStyle"));
        assertEquals("L2B3C4D5", new JSONObject(conf.getString("extConfig")).getString("devKey"));
    }

    @Test
    public void addOverWifiFromScan() throws Exception {
        Activity way = started(scanned("lechange.ipcam.01"));
        addOverWifi(click(way, R.id.linear_noline), "lechange.ipcam.01");
    }

    @Test
    public void addTcModelFromScan() throws Exception {
        addOverWifi(started(scanned("lechange.ipcam.02")), "lechange.ipcam.02");
    }

    @Test
    public void wifiConfigNotStartedForCameraBoundByOthers() throws Exception {
        cam.bound = true;
        Bundle b = new Bundle();
        b.putString("SSID", "Home");
        b.putString("SSID_PWD", "pw123456");
        b.putString("device_id", CAM);
        b.putString("security_code", "L2B3C4D5");
        Activity a = Robolectric.buildActivity(ConnectingLechangeActivity.class, new Intent().putExtras(b)).setup().get();
        BackendStandIn.waitUntil(() -> "已经被他人绑定".equals(ShadowToast.getTextOfLatestToast()));
        idle(15);
        assertFalse(cam.online);
        assertFalse(shown(a, R.id.btn_ready_connect));
    }

    @Test
    public void addWiredOnceOnline() throws Exception {
        Activity way = started(scanned("lechange.ipcam.01"));
        Activity wired = click(way, R.id.linear_line);
        BackendStandIn.waitUntil(() -> "offline".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wired.findViewById(R.id.btn_prepare_ready).isEnabled());
        cam.online = true; // cable plugged in; the user comes back to the page
        Activity wired2 = click(way, R.id.linear_line);
        BackendStandIn.waitUntil(() -> wired2.findViewById(R.id.btn_prepare_ready).isEnabled());
        Activity bind = click(wired2, R.id.btn_prepare_ready);
        BackendStandIn.waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(AddDeviceSuccessActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals("lechange.ipcam.01", devConf(CAM).getString("devStyle"));
    }

    @Test
    public void bindOfCameraHeldByAnotherAccountFails() throws Exception {
        String mine = App.token, myOpenId = App.opendid;
        App.token = login("13800000002");
        BackendStandIn.call("POST", 9081, "/m2mhome/app/dev_bind?access_token=" + App.token + "&openId=" + App.opendid
                + "&flag=new&devId=" + CAM + "&devStyle=lechange.ipcam.01&devKey=x", "{}");
        App.token = mine;
        App.opendid = myOpenId;
        Activity bind = Robolectric.buildActivity(BindlechangeActivity.class,
                new Intent().putExtra("device_id", CAM).putExtra("security_code", "L2B3C4D5")).setup().get();
        BackendStandIn.waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent fail = shadowOf(bind).getNextStartedActivity();
        assertEquals(Add360CamerafailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals("lechange.ipcam.01", fail.getStringExtra("device_type"));
        assertEquals("设备已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        assertNull(devConf(CAM));
    }

    /** Opens live view with HomeFragment's extras and waits until the stream plays with sound. */
    LechengVideoPlayActivity live(boolean ptz) throws Exception {
        cam.online = true;
        Bundle b = new Bundle();
        b.putString("device_id", CAM);
        b.putString("name", "客厅");
        b.putString("device_style", "lechange.ipcam.01");
        b.putBoolean("isPTZ", ptz);
        LechengVideoPlayActivity a = Robolectric.buildActivity(LechengVideoPlayActivity.class, new Intent().putExtras(b)).setup().get();
        LCOpenSDK_PlayWindow win = window(a);
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        BackendStandIn.waitUntil(() -> CAM.equals(win.playingDevice) && win.audioOn && ReflectionHelpers.getField(f, "mChannelUUID") != null);
        assertEquals("客厅", text(a, R.id.tv_title));
        return a;
    }

    static LCOpenSDK_PlayWindow window(LechengVideoPlayActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        return ReflectionHelpers.getField(f, "mPlayWin");
    }

    static File[] captures(String suffix) {
        return new File(Environment.getExternalStorageDirectory(), "WoHome").listFiles(
                (dir, name) -> name.startsWith("lechange_" + CAM) && name.endsWith(suffix));
    }

    @Test
    public void liveViewSoundTalkSnapshotRecordAndQuality() throws Exception {
        LechengVideoPlayActivity a = live(false);
        LCOpenSDK_PlayWindow win = window(a);
        assertEquals(1, win.playingStream);
        a.findViewById(R.id.iv_voice).performClick();
        assertFalse(win.audioOn);
        assertEquals(a.getString(R.string.video_monitor_sound_close), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_voice).performClick();
        assertTrue(win.audioOn);

        a.findViewById(R.id.iv_speak).performClick();
        BackendStandIn.waitUntil(() -> CAM.equals(LCOpenSDK_Talk.talkingDevice) && "正在语音".equals(text(a, R.id.tv_video_time)));
        assertFalse(win.audioOn);
        assertFalse(a.findViewById(R.id.iv_record).isClickable());
        a.findViewById(R.id.iv_speak).performClick();
        assertNull(LCOpenSDK_Talk.talkingDevice);
        assertTrue(win.audioOn);

        a.findViewById(R.id.iv_video).performClick();
        assertEquals(a.getString(R.string.video_monitor_image_capture_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, captures(".jpg").length);
        a.findViewById(R.id.iv_record).performClick();
        assertTrue(win.recordPath.endsWith(".mp4") && new File(win.recordPath).exists());
        assertTrue(shown(a, R.id.relative_time));
        a.findViewById(R.id.iv_record).performClick();
        assertNull(win.recordPath);
        assertEquals(a.getString(R.string.video_monitor_video_record_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, captures(".mp4").length);

        a.findViewById(R.id.iv_code).performClick();
        BackendStandIn.waitUntil(() -> win.playingStream == 0 && win.audioOn);
        a.findViewById(R.id.iv_code).performClick();
        BackendStandIn.waitUntil(() -> win.playingStream == 1 && win.audioOn);
    }

    void ptz(Activity a, int id, String order) throws Exception {
        int n = cam.ptzOrders.size();
        a.findViewById(id).performClick();
        BackendStandIn.waitUntil(() -> cam.ptzOrders.size() > n);
        assertEquals(order, cam.ptzOrders.get(n));
    }

    @Test
    public void ptzMovesFromPadAndFullScreenArrows() throws Exception {
        LechengVideoPlayActivity a = live(true);
        ptz(a, R.id.iv_top, "move:0.0,1.0,0.0:short");
        ptz(a, R.id.iv_bottom, "move:0.0,-1.0,0.0:short");
        ptz(a, R.id.iv_left, "move:-1.0,0.0,0.0:short");
        ptz(a, R.id.iv_right, "move:1.0,0.0,0.0:short");
        a.findViewById(R.id.iv_fullscreen).performClick();
        a.findViewById(R.id.iv_fullscreen_ptz).performClick();
        assertTrue(shown(a, R.id.iv_fullscreen_up));
        ptz(a, R.id.iv_fullscreen_up, "move:0.0,1.0,0.0:short");
        a.findViewById(R.id.relative_fullscreen).performClick();
        assertFalse(shown(a, R.id.tv_fullscreen_title));
        cam.online = false;
        a.findViewById(R.id.iv_top).performClick();
        BackendStandIn.waitUntil(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, cam.ptzOrders.size());
        a.findViewById(R.id.iv_setting).performClick();
        assertEquals("0$" + CAM, shadowOf(a).getNextStartedActivity().getStringExtra("mChannelUUID"));
    }

    @Test
    public void settingsRenameMotionDetectionAndDelete() throws Exception {
        BackendStandIn.call("POST", 9081, "/m2mhome/app/dev_bind?access_token=" + App.token + "&openId=" + App.opendid
                + "&flag=new&devId=" + CAM + "&devStyle=lechange.ipcam.01&devKey=x", "{}");
        LechengVideoPlayActivity live = live(true);
        live.findViewById(R.id.ib_set).performClick();
        Intent open = shadowOf(live).getNextStartedActivity();
        assertEquals("0$" + CAM, open.getStringExtra("mChannelUUID"));
        Activity set = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        assertEquals(CAM, text(set, R.id.tv_id));
        assertEquals("客厅", text(set, R.id.tv_name));

        for (int status : new int[] {1, 0}) {
            settled(); // the status read on opening
            set.findViewById(R.id.relative_switch).performClick();
            BackendStandIn.waitUntil(() -> "动检计划更改成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(status, cam.channels.get(0).alarmStatus);
            ShadowToast.reset();
            Activity again = Robolectric.buildActivity(set.getClass(), open).setup().get();
            BackendStandIn.waitUntil(() -> shadowOf(again.findViewById(R.id.iv_switch).getBackground()).getCreatedFromResId()
                    == (status == 1 ? R.drawable.camera_open : R.drawable.camera_shut));
            set = again;
        }

        Activity rename = click(set, R.id.relative_name);
        ((EditText) rename.findViewById(R.id.et_devicename)).setText("书房");
        rename.findViewById(R.id.tv_save).performClick();
        BackendStandIn.waitUntil(rename::isFinishing);
        assertEquals("书房", devConf(CAM).getString("devName"));
        shadowOf(set).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("书房", text(set, R.id.tv_name));
        set.onBackPressed();
        shadowOf(live).receiveResult(open, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertEquals("书房", text(live, R.id.tv_title));

        Activity s = Robolectric.buildActivity(set.getClass(), open).setup().get();
        s.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        BackendStandIn.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && App.deviceConfigUpdated);
        assertNull(devConf(CAM));
    }

    static String day(Calendar c) {
        return String.format("%tY-%<tm-%<td", c);
    }

    @Test
    public void replayCardRecordsOfPickedDay() throws Exception {
        cam.online = true;
        Calendar c = Calendar.getInstance();
        int pick = c.get(Calendar.DAY_OF_MONTH) == 5 ? 4 : 5;
        String today = day(c);
        c.set(Calendar.DAY_OF_MONTH, pick);
        String picked = day(c);
        LCOpenSDK_Api.Channel ch = cam.channels.get(0);
        ch.records.add(new LCOpenSDK_Api.Record("r0", today + " 08:00:00", today + " 08:01:00"));
        ch.records.add(new LCOpenSDK_Api.Record("r1", picked + " 10:00:00", picked + " 10:05:00"));
        ch.records.add(new LCOpenSDK_Api.Record("r2", picked + " 14:00:00", picked + " 14:02:00"));
        LechangeLocalReplayActivity a = Robolectric.buildActivity(LechangeLocalReplayActivity.class,
                new Intent().putExtra("device_id", CAM).putExtra("name", "客厅")).setup().get();
        GridView grid = a.findViewById(R.id.gv_device_video);
        BackendStandIn.waitUntil(() -> grid.getAdapter().getCount() == 1);

        a.findViewById(R.id.tv_daytime).performClick();
        ViewGroup picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.datepicker);
        View month = picker.getChildAt(2);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 600);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + pick - 1;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            month.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell % 7 * 100 + 50, cell / 7 * 100 + 50, 0));
        }
        assertEquals(picked, text(a, R.id.tv_daytime));
        BackendStandIn.waitUntil(() -> grid.getAdapter().getCount() == 2);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("10:00:00-10:05:00", ((TextView) item.findViewById(R.id.tv_time)).getText().toString());

        grid.performItemClick(item, 0, 0);
        Activity play = started(a);
        LCOpenSDK_PlayWindow win = ReflectionHelpers.getField(play, "mPlayWin");
        BackendStandIn.waitUntil(() -> "r1".equals(win.playingRecord) && !shown(play, R.id.live_play_load));
        assertFalse(shown(play, R.id.live_play_pressed));

        a.findViewById(R.id.tv_before).performClick();
        BackendStandIn.waitUntil(() -> "没有录像".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(a, R.id.linear_novideo));
    }

    @Test
    public void replayLocalSnapshotsAndRecordsNewestFirst() throws Exception {
        File jpg = new File(MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHImage, CAM));
        File mp4 = new File(MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHVideo, CAM));
        File other = new File(jpg.getParentFile(), "qihu_1.mp4");
        for (File f : Arrays.asList(jpg, mp4, other)) {
            assertTrue(f.createNewFile());
        }
        jpg.setLastModified(1000000000L);
        mp4.setLastModified(2000000000L);
        LechangeLocalReplayActivity a = Robolectric.buildActivity(LechangeLocalReplayActivity.class,
                new Intent().putExtra("device_id", CAM)).setup().get();
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("本地录像", text(a, R.id.tv_title));
        assertTrue(shown(a, R.id.relative_localvideo));
        GridView grid = a.findViewById(R.id.gv_localvideo);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + mp4.getAbsolutePath(), view.getDataString());
        assertEquals("video/mp4", view.getType());
        grid.performItemClick(null, 1, 1);
        view = shadowOf(a).getNextStartedActivity();
        assertEquals("file://" + jpg.getAbsolutePath(), view.getDataString());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void helpPageFromPrepareStep() throws Exception {
        AddRouterActivity add = Robolectric.buildActivity(AddRouterActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "lechange.ipcam.02")).setup().get();
        Activity help = click(add, R.id.tv_add_watch_help);
        WebView web = help.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/html/help.html"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://a/help.html", null);
        assertTrue(shown(help, R.id.linear_loading));
        client.onPageFinished(web, "https://a/help.html");
        assertFalse(shown(help, R.id.linear_loading));
        assertTrue(shown(help, R.id.webview));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4006"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(help).getNextStartedActivity().getAction());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://a/faq.html"));
        help.findViewById(R.id.linear_reload).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
