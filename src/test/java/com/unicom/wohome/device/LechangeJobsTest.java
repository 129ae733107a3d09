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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.lechange.opensdk.media.LCOpenSDK_Talk;
import com.unicom.wohome.App;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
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
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The Lechange camera jobs, through the app's screens against the Lechange SDK and back-end stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LechangeJobsTest {

    static final String CAM = "4K0A1B2C3D";
    LCOpenSDK_Api.Device cam;

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        App.token = login("13800000001");
        LCOpenSDK_Api.devices.clear();
        cam = new LCOpenSDK_Api.Device(CAM);
        LCOpenSDK_Api.devices.put(CAM, cam);
        // the phone: its player reads res/raw sounds, a card is mounted, Wi-Fi "Home" is connected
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

    static void bindOnBackend() throws Exception {
        BackendStandIn.call("POST", 9081, "/m2mhome/app/dev_bind?access_token=" + App.token + "&openId=" + App.opendid
                + "&flag=new&devId=" + CAM + "&devStyle=lechange.ipcam.01&devKey=x", "{}");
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void toast(String text) throws Exception {
        BackendStandIn.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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

    /** Waits for the bind reply of the back end and returns the screen it opened. */
    static Intent bindResult(Activity bind) throws Exception {
        BackendStandIn.waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        return shadowOf(bind).getNextStartedActivity();
    }

    /** AddRouterActivity for the type: ready, scan, the scanner's answer; returns the screen that opened. */
    static Activity scanned(String type) throws Exception {
        AddRouterActivity a = Robolectric.buildActivity(AddRouterActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, type)).setup().get();
        a.findViewById(R.id.btn_prepare_ready).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_begin_scan).performClick();
        Bundle r = new Bundle();
        r.putInt("result_type", 1);
        r.putString("result_string", "SN:" + CAM + ",DT:TP1,SC:L2B3C4D5X");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(r));
        return started(a);
    }

    /** Taps the button of the latest popup that reads the label. */
    static void answerPopup(String label) {
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> label.equals(((TextView) v).getText().toString())).findFirst().get().performClick();
    }

    /** From the reset page on: SSID and password, smart config, online poll, bind on the back end. */
    void addOverWifi(Activity reset, String style, String password) throws Exception {
        Activity add = click(reset, R.id.btnNext1);
        assertEquals("Home", text(add, R.id.accountEdt));
        ((EditText) add.findViewById(R.id.edtPassword)).setText(password);
        add.findViewById(R.id.btnNext1).performClick();
        if (password.isEmpty()) { // an open network: on the popup 取消 stays here for a password, 继续 goes on
            answerPopup("取消");
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            assertNull(shadowOf(add).peekNextStartedActivity());
            add.findViewById(R.id.btnNext1).performClick();
            answerPopup("继续");
        }
        Activity connecting = started(add);
        assertEquals(password, connecting.getIntent().getStringExtra("SSID_PWD"));
        BackendStandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown(connecting, R.id.btn_ready_connect);
        });
        Intent done = bindResult(click(connecting, R.id.btn_ready_connect));
        assertEquals(AddDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(style, done.getStringExtra("style"));
        assertEquals(CAM, done.getStringExtra("deviceId"));
        assertEquals(style, devConf(CAM).getString("devStyle"));
        assertEquals("L2B3C4D5", new JSONObject(devConf(CAM).getString("extConfig")).getString("devKey"));
    }

    @Test
    public void addOverWifiFromScan() throws Exception {
        addOverWifi(click(scanned("lechange.ipcam.01"), R.id.linear_noline), "lechange.ipcam.01", "pw123456");
    }

    @Test
    public void addTcModelFromScan() throws Exception {
        addOverWifi(scanned("lechange.ipcam.02"), "lechange.ipcam.02", "");
    }

    @Test
    public void wifiConfigNotStartedForCameraBoundByOthers() throws Exception {
        cam.bound = true;
        Activity a = Robolectric.buildActivity(ConnectingLechangeActivity.class, new Intent().putExtra("SSID", "Home")
                .putExtra("SSID_PWD", "pw123456").putExtra("device_id", CAM).putExtra("security_code", "L2B3C4D5")).setup().get();
        toast("已经被他人绑定");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(cam.online);
        assertFalse(shown(a, R.id.btn_ready_connect));
    }

    @Test
    public void addWiredOnceOnline() throws Exception {
        Activity way = scanned("lechange.ipcam.01");
        Activity wired = click(way, R.id.linear_line);
        toast("offline");
        assertFalse(wired.findViewById(R.id.btn_prepare_ready).isEnabled());
        cam.online = true; // cable plugged in; the user opens the page again
        Activity wired2 = click(way, R.id.linear_line);
        BackendStandIn.waitUntil(() -> wired2.findViewById(R.id.btn_prepare_ready).isEnabled());
        assertEquals(AddDeviceSuccessActivity.class.getName(), bindResult(click(wired2, R.id.btn_prepare_ready)).getComponent().getClassName());
        assertEquals("lechange.ipcam.01", devConf(CAM).getString("devStyle"));
    }

    @Test
    public void bindOfCameraHeldByAnotherAccountFails() throws Exception {
        String mine = App.token, myOpenId = App.opendid;
        App.token = login("13800000002");
        bindOnBackend();
        App.token = mine;
        App.opendid = myOpenId;
        Intent fail = bindResult(Robolectric.buildActivity(BindlechangeActivity.class,
                new Intent().putExtra("device_id", CAM).putExtra("security_code", "L2B3C4D5")).setup().get());
        assertEquals(Add360CamerafailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals("lechange.ipcam.01", fail.getStringExtra("device_type"));
        assertEquals("设备已被其他用户绑定", ShadowToast.getTextOfLatestToast());
        assertNull(devConf(CAM));
    }

    /** Opens live view with HomeFragment's extras; waits for the stream with sound and the channel list. */
    LechengVideoPlayActivity live(boolean ptz) throws Exception {
        LechengVideoPlayActivity a = Robolectric.buildActivity(LechengVideoPlayActivity.class, liveIntent(ptz)).setup().get();
        LCOpenSDK_PlayWindow win = window(a);
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        BackendStandIn.waitUntil(() -> CAM.equals(win.playingDevice) && win.audioOn && ReflectionHelpers.getField(f, "mChannelUUID") != null);
        assertEquals("客厅", text(a, R.id.tv_title));
        return a;
    }

    Intent liveIntent(boolean ptz) {
        cam.online = true;
        Bundle b = new Bundle();
        b.putString("device_id", CAM);
        b.putString("name", "客厅");
        b.putString("device_style", "lechange.ipcam.01");
        b.putBoolean("isPTZ", ptz);
        return new Intent().putExtras(b);
    }

    /** The screen is left before the camera's details arrive: no stream starts behind it; coming back plays. */
    @Test
    public void liveViewLeftBeforeTheDetailsArriveStartsNoStream() throws Exception {
        ActivityController<LechengVideoPlayActivity> c;
        synchronized (LCOpenSDK_Api.class) { // the cloud answers only after the pause
            c = Robolectric.buildActivity(LechengVideoPlayActivity.class, liveIntent(false)).setup().pause();
        }
        Object f = c.get().getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        BackendStandIn.waitUntil(() -> ReflectionHelpers.getField(f, "bindDeviceInfo") != null);
        assertNull(window(c.get()).playingDevice);
        c.resume();
        BackendStandIn.waitUntil(() -> CAM.equals(window(c.get()).playingDevice));
    }

    static LCOpenSDK_PlayWindow window(LechengVideoPlayActivity a) {
        return ReflectionHelpers.getField(a.getSupportFragmentManager().findFragmentById(R.id.video_fragment), "mPlayWin");
    }

    static int files(String suffix) {
        return new File(Environment.getExternalStorageDirectory(), "WoHome").listFiles(
                (dir, name) -> name.startsWith("lechange_" + CAM) && name.endsWith(suffix)).length;
    }

    @Test
    public void liveViewSoundTalkSnapshotRecordAndQuality() throws Exception {
        LechengVideoPlayActivity a = live(false);
        LCOpenSDK_PlayWindow win = window(a);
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
        assertEquals(1, files(".jpg"));
        a.findViewById(R.id.iv_record).performClick();
        assertTrue(win.recordPath.endsWith(".mp4") && shown(a, R.id.relative_time));
        a.findViewById(R.id.iv_record).performClick();
        assertNull(win.recordPath);
        assertEquals(a.getString(R.string.video_monitor_video_record_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, files(".mp4"));

        assertEquals(1, win.playingStream);
        a.findViewById(R.id.iv_code).performClick();
        BackendStandIn.waitUntil(() -> win.playingStream == 0 && win.audioOn);
        a.findViewById(R.id.iv_code).performClick();
        BackendStandIn.waitUntil(() -> win.playingStream == 1 && win.audioOn);

        // a camera that can't talk back: the failed talk leaves recording open
        cam.ability = "";
        a.findViewById(R.id.iv_speak).performClick();
        BackendStandIn.waitUntil(() -> a.getString(R.string.video_monitor_talk_open_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.findViewById(R.id.iv_record).isClickable());
    }

    void ptz(Activity a, int id, String order) throws Exception {
        int n = cam.ptzOrders.size();
        a.findViewById(id).performClick();
        BackendStandIn.waitUntil(() -> cam.ptzOrders.size() > n);
        assertEquals("move:" + order + ":short", cam.ptzOrders.get(n));
    }

    @Test
    public void ptzMovesFromPadAndFullScreenArrows() throws Exception {
        LechengVideoPlayActivity a = live(true);
        ptz(a, R.id.iv_top, "0.0,1.0,0.0");
        ptz(a, R.id.iv_bottom, "0.0,-1.0,0.0");
        ptz(a, R.id.iv_left, "-1.0,0.0,0.0");
        ptz(a, R.id.iv_right, "1.0,0.0,0.0");
        a.findViewById(R.id.iv_fullscreen).performClick();
        a.findViewById(R.id.iv_fullscreen_ptz).performClick();
        ptz(a, R.id.iv_fullscreen_up, "0.0,1.0,0.0");
        a.findViewById(R.id.relative_fullscreen).performClick();
        assertFalse(shown(a, R.id.tv_fullscreen_title));
        cam.online = false;
        a.findViewById(R.id.iv_top).performClick();
        toast("设备不在线");
        assertEquals(5, cam.ptzOrders.size());
        a.findViewById(R.id.iv_setting).performClick();
        assertEquals("0$" + CAM, shadowOf(a).getNextStartedActivity().getStringExtra("mChannelUUID"));
    }

    @Test
    public void settingsRenameMotionDetectionAndDelete() throws Exception {
        bindOnBackend();
        LechengVideoPlayActivity live = live(true);
        live.findViewById(R.id.ib_set).performClick();
        Intent open = shadowOf(live).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class);
        Activity set = Robolectric.buildActivity(screen, open).setup().get();
        assertEquals("客厅", text(set, R.id.tv_name));
        for (int status : new int[] {1, 0}) {
            set.findViewById(R.id.relative_switch).performClick();
            toast("动检计划更改成功");
            assertEquals(status, cam.channels.get(0).alarmStatus);
            ShadowToast.reset();
            Activity again = Robolectric.buildActivity(screen, open).setup().get();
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

        Activity del = Robolectric.buildActivity(screen, open).setup().get();
        del.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        Intent main = bindResult(del);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && App.deviceConfigUpdated);
        assertNull(devConf(CAM));
    }

    @Test
    public void replayCardRecordsOfPickedDay() throws Exception {
        cam.online = true;
        Calendar c = Calendar.getInstance();
        String today = String.format("%tF", c);
        int pick = c.get(Calendar.DAY_OF_MONTH) == 4 || c.get(Calendar.DAY_OF_MONTH) == 5 ? 2 : 5; // nor the day before is today
        c.set(Calendar.DAY_OF_MONTH, pick);
        String picked = String.format("%tF", c);
        cam.channels.get(0).records.add(new LCOpenSDK_Api.Record("r0", today + " 08:00:00", today + " 08:01:00"));
        cam.channels.get(0).records.add(new LCOpenSDK_Api.Record("r1", picked + " 10:00:00", picked + " 10:05:00"));
        cam.channels.get(0).records.add(new LCOpenSDK_Api.Record("r2", picked + " 14:00:00", picked + " 14:02:00"));
        LechangeLocalReplayActivity a = Robolectric.buildActivity(LechangeLocalReplayActivity.class,
                new Intent().putExtra("device_id", CAM).putExtra("name", "客厅")).setup().get();
        GridView grid = a.findViewById(R.id.gv_device_video);
        BackendStandIn.waitUntil(() -> grid.getAdapter().getCount() == 1);

        // the date picker: a tap on the picked day's cell of this month (7 columns from Sunday)
        a.findViewById(R.id.tv_daytime).performClick();
        ViewGroup picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.datepicker);
        View month = picker.getChildAt(2);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 600);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + pick - 1;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell % 7 * 100 + 50, cell / 7 * 100 + 50, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell % 7 * 100 + 50, cell / 7 * 100 + 50, 0));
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
        toast("没有录像");
        assertTrue(shown(a, R.id.linear_novideo));
    }

    @Test
    public void replayLocalSnapshotsAndRecordsNewestFirst() throws Exception {
        File jpg = new File(MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHImage, CAM));
        File mp4 = new File(MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHVideo, CAM));
        assertTrue(jpg.createNewFile() && mp4.createNewFile() && new File(jpg.getParentFile(), "qihu_1.mp4").createNewFile());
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
        Activity help = click(Robolectric.buildActivity(AddRouterActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "lechange.ipcam.02")).setup().get(), R.id.tv_add_watch_help);
        WebView web = help.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/html/help.html"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a/help.html");
        assertTrue(shown(help, R.id.webview) && !shown(help, R.id.linear_loading));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4006"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(help).getNextStartedActivity().getAction());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a/faq.html"));
        help.findViewById(R.id.linear_reload).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
