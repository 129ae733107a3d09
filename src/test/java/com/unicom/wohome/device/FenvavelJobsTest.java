package com.unicom.wohome.device;

import static com.unicom.wohome.device.QihuJobsTest.api;
import static com.unicom.wohome.device.QihuJobsTest.click;
import static com.unicom.wohome.device.QihuJobsTest.next;
import static com.unicom.wohome.device.QihuJobsTest.nextStarted;
import static com.unicom.wohome.device.QihuJobsTest.returnResult;
import static com.unicom.wohome.device.QihuJobsTest.text;
import static com.unicom.wohome.device.QihuJobsTest.type;
import static com.unicom.wohome.device.QihuJobsTest.devConf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import com.beldelix.app.net.URL;
import com.common.app.bean.Device;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.unicom.wohome.App;
import com.unicom.wohome.IndexActivity;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.AutoWifiNetworkConfigActivity;
import com.unicom.wohome.device.activity.BegintoconnectCamera;
import com.unicom.wohome.device.activity.FenvavelVideoPlayActivity;
import com.unicom.wohome.device.activity.FenvavelVideoReplayActivity;
import com.unicom.wohome.device.activity.WatchDetailActivity;
import com.unicom.wohome.device.activity.WatchSetActivity;
import com.unicom.wohome.main.HomeFragment;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.DeviceRenameActivity;
import com.unicom.wohome.util.DyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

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
import org.robolectric.shadows.ShadowToast;

/** The Fenvavel camera and watch jobs, through the app's screens against the back-end and camera-cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FenvavelJobsTest {

    static final String CAM = "100000000001"; // the camera the setup stand-in finds in reach

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        QihuJobsTest.signedInOnWifi();
        // the camera-cloud token reply, as the launcher takes it (nothing in the app asks for it yet: see report)
        Robolectric.buildActivity(IndexActivity.class).get().onHttpResponse(URL.CMD.GET_ACCESS_TOKEN, 0, "{\"ecode\":0,\"devAccessToken\":\"irm" + System.nanoTime() + "\"}");
        assertEquals(App.irm_token, ErmuOpenSDK.newInstance().getAccessToken());
    }

    static JSONObject cloud(String method, String pathAndQuery) throws Exception {
        return BackendStandIn.call(method, 9086, pathAndQuery, method.equals("GET") ? null : "{}");
    }

    /** The camera registered on its cloud by this account and bound on the app server, as the add job leaves it. */
    static void ownCamera() throws Exception {
        cloud("POST", "/v2/pcs/device?method=register&device_type=1&connect_type=1&deviceid=" + CAM + "&access_token=" + App.irm_token);
        api("POST", "dev_bind", "&flag=new&devStyle=fenvavel.ipcam.01&devId=" + CAM, "{}");
    }

    static ScanResult wifi(String ssid, String caps, int mhz) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.frequency = mhz;
        return r;
    }

    /** From the guide's button to the Wi-Fi page, a 2.4 GHz network chosen and its password typed, then the camera search. */
    static AutoWifiNetworkConfigActivity searchCamera() throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(wifi("Home", "[WPA2-PSK-CCMP][ESS]", 2437), wifi("Home5G", "[WPA2-PSK-CCMP][ESS]", 5180)));
        BegintoconnectCamera guide = Robolectric.buildActivity(BegintoconnectCamera.class, new Intent().putExtra("hgId", "HG1")).setup().get();
        click(guide, R.id.btn_bule_red);
        AutoWifiNetworkConfigActivity a = next(guide, AutoWifiNetworkConfigActivity.class).get();
        BackendStandIn.waitUntil(() -> ((Spinner) a.findViewById(R.id.ssidEdt)).getAdapter().getCount() == 2);
        Spinner ssids = a.findViewById(R.id.ssidEdt);
        assertFalse("5 GHz can't be chosen", ((BaseAdapter) ssids.getAdapter()).isEnabled(1));
        ssids.getOnItemSelectedListener().onItemSelected(ssids, null, 0, 0);
        type(a, R.id.edtPassword, "short");
        assertFalse(a.findViewById(R.id.btnNext1).isEnabled());
        type(a, R.id.edtPassword, "pass12345");
        assertTrue(a.findViewById(R.id.btnNext1).isEnabled());
        click(a, R.id.btnNext1);
        BackendStandIn.waitUntil(() -> a.findViewById(R.id.devListView) != null
                && ((AdapterView<?>) a.findViewById(R.id.devListView)).getAdapter().getCount() == 1);
        return a;
    }

    @Test
    public void addCameraRegistersOnItsCloudAndBindsThenSecondAccountIsRefused() throws Exception {
        AutoWifiNetworkConfigActivity a = searchCamera();
        click(a, R.id.startBtn);
        BackendStandIn.waitUntil(() -> nextStarted(a) != null);
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(AddDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(CAM, done.getStringExtra("deviceId"));
        assertEquals("fenvavel.ipcam.01", done.getStringExtra("style"));
        assertEquals(App.irm_token, cloud("GET", "/stub/fenvavel/device?deviceid=" + CAM).getString("token"));
        assertEquals("fenvavel.ipcam.01", devConf(CAM).getString("devStyle"));

        // another account's phone: the cloud refuses the camera and nothing is bound
        App.token = QihuJobsTest.login("13800000002");
        Robolectric.buildActivity(IndexActivity.class).get().onHttpResponse(URL.CMD.GET_ACCESS_TOKEN, 0, "{\"ecode\":0,\"devAccessToken\":\"irm-other\"}");
        AutoWifiNetworkConfigActivity b = searchCamera();
        click(b, R.id.startBtn);
        BackendStandIn.waitUntil(() -> "注册设备失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(b.findViewById(R.id.startBtn).isEnabled());
        assertNull(devConf(CAM));
    }

    @Test
    public void homeTileOpensLiveViewWithMuteRecordSnapshotPtzThenDelete() throws Exception {
        ownCamera();
        api("POST", "dev_appconfig", "", "{\"devId\":\"" + CAM + "\",\"name\":\"客厅\"}");
        // the home screen's tile (the server's list reaches the home screen without these cameras: see report)
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Device cam = new Device();
        cam.setDevId(CAM);
        cam.setDevName("客厅");
        cam.setDevStyle("fenvavel.ipcam.01");
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).onDevicesItemClicked(cam);
            }
        }
        FenvavelVideoPlayActivity a = next(main.get(), FenvavelVideoPlayActivity.class).get();
        tv.danmaku.ijk.media.widget.VideoView video = a.findViewById(R.id.videoview);
        BackendStandIn.waitUntil(video::isPlaying);
        assertEquals("客厅", text(a, R.id.tv_title));

        click(a, R.id.iv_voice_ll);
        assertEquals("声音关闭", text(a, R.id.tv_voicetip));
        click(a, R.id.iv_voice_ll);
        assertEquals("播放声音", text(a, R.id.tv_voicetip));

        click(a, R.id.fm01);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_video_time).getVisibility());
        click(a, R.id.fm01);
        assertEquals(View.GONE, a.findViewById(R.id.tv_video_time).getVisibility());
        click(a, R.id.fm02);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(DyUtils.getFilePath()).listFiles();
        assertTrue(Arrays.stream(saved).anyMatch(f -> f.getName().endsWith(".mp4")));
        assertTrue(new File(Gallery.added.getAsString(MediaStore.Images.Media.DATA)).length() > 0);

        click(a, R.id.view_display_up);
        click(a, R.id.view_display_left);
        BackendStandIn.waitUntil(() -> cloud("GET", "/stub/fenvavel/device?deviceid=" + CAM).getJSONArray("moves").length() == 2);
        assertEquals("[\"up\",\"left\"]", cloud("GET", "/stub/fenvavel/device?deviceid=" + CAM).getJSONArray("moves").toString());

        shadowOf(a).clickMenuItem(R.id.action_delete_device);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        BackendStandIn.waitUntil(a::isFinishing);
        assertEquals("删除成功.", ShadowToast.getTextOfLatestToast());
        assertNull(devConf(CAM));
        main.pause().stop().destroy();
        App.getApp().getSocketHelper().closeConnection();
    }

    /** The phone's gallery as an app targeting SDK 28 sees it: it may name a picture by its file path (_data). */
    public static class Gallery extends ContentProvider {
        static ContentValues added;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { added = v; return Uri.withAppendedPath(u, "1"); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static int midnight(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000) - daysAgo * 86400;
    }

    static void record(int from, int to) throws Exception {
        BackendStandIn.call("POST", 9086, "/stub/fenvavel/record", "{\"deviceid\":\"" + CAM + "\",\"from\":" + from + ",\"to\":" + to + "}");
    }

    @Test
    public void replayShowsEachDaysThumbnailsAndPlaysTheChosenRecord() throws Exception {
        ownCamera();
        record(midnight(0) + 3600, midnight(0) + 5400);
        record(midnight(2) + 7200, midnight(2) + 7800);
        FenvavelVideoPlayActivity live = Robolectric.buildActivity(FenvavelVideoPlayActivity.class,
                new Intent().putExtra("device_id", CAM).putExtra("name", "客厅")).setup().get();
        BackendStandIn.waitUntil(((tv.danmaku.ijk.media.widget.VideoView) live.findViewById(R.id.videoview))::isPlaying);
        click(live, R.id.fm03);
        FenvavelVideoReplayActivity a = next(live, FenvavelVideoReplayActivity.class).get();
        AdapterView<?> thumbs = a.findViewById(R.id.horizontalListView);
        BackendStandIn.waitUntil(() -> thumbs.getAdapter().getCount() == 3 && a.findViewById(R.id.iv_queshi).getVisibility() == View.GONE);

        thumbs.performItemClick(null, 1, 1);
        tv.danmaku.ijk.media.widget.VideoView video = a.findViewById(R.id.videoviewre);
        BackendStandIn.waitUntil(video::isPlaying);
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        assertEquals(hms.format(new Date((midnight(0) + 5400) * 1000L)), text(a, R.id.time));
        assertTrue(a.findViewById(R.id.ib_pause_play).isEnabled());

        // two days ago in the day picker (today last): that day's one record
        AdapterView<?> days = a.findViewById(R.id.gv_datepick);
        click(a, R.id.tv_choisedate);
        days.performItemClick(null, 4, 4);
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date(midnight(2) * 1000L)), text(a, R.id.tv_choisedate));
        BackendStandIn.waitUntil(() -> thumbs.getAdapter().getCount() == 1);
    }

    @Test
    public void watchPositionPageThenRenameAndDelete() throws Exception {
        String w = "W0001";
        BackendStandIn.call("POST", 9081, "/stub/device", "{\"devId\":\"" + w + "\",\"devStyle\":\"boomsense.watch.01\"}");
        api("POST", "dev_bind", "&flag=new&devStyle=boomsense.watch.01&devId=" + w, "{}");
        api("POST", "dev_appconfig", "", "{\"devId\":\"" + w + "\",\"name\":\"小宝\"}");
        WatchDetailActivity a = Robolectric.buildActivity(WatchDetailActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, w).putExtra("deviceName", "小宝")).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.wv_watch)).getLastLoadedUrl();
        assertEquals(URL.URL_FOR_WATCH + w + "&winzoom=1", url);
        assertTrue(new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("小宝"));

        click(a, R.id.ib_set);
        Intent started = shadowOf(a).peekNextStartedActivity();
        WatchSetActivity set = next(a, WatchSetActivity.class).get();
        BackendStandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(set, R.id.rl_name);
        Intent renaming = shadowOf(set).peekNextStartedActivity();
        DeviceRenameActivity rename = next(set, DeviceRenameActivity.class).get();
        type(rename, R.id.et_devicename, "大宝");
        click(rename, R.id.tv_save);
        returnResult(set, renaming, rename);
        assertEquals("大宝", devConf(w).getString("devName"));
        click(set, R.id.backIv);
        returnResult(a, started, set);
        assertEquals("大宝", text(a, R.id.tv_title));
        // the settings left by the system Back key hand back no name: the page keeps its title
        click(a, R.id.ib_set);
        started = shadowOf(a).peekNextStartedActivity();
        WatchSetActivity back = next(a, WatchSetActivity.class).get();
        back.onBackPressed();
        returnResult(a, started, back);
        assertEquals("大宝", text(a, R.id.tv_title));

        Intent again = new Intent().putExtra(Intent.EXTRA_TEXT, w).putExtra("deviceName", "大宝");
        WatchSetActivity set2 = Robolectric.buildActivity(WatchSetActivity.class, again).setup().get();
        click(set2, R.id.btn_delete);
        QihuJobsTest.confirmDialog();
        BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(nextStarted(set2)));
        assertNull(devConf(w));
    }
}
