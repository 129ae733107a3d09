package com.unicom.wohome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.CloudState;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.common.app.bean.Device;
import com.unicom.wohome.App;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.DenghongTurnoffChedule;
import com.unicom.wohome.device.activity.DenghongVideoListActivity;
import com.unicom.wohome.device.activity.DenghongVideoPlayActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.main.HomeFragment;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.MainJobsTest;
import com.unicom.wohome.main.device.AddDeviceActivity;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.model.VideoClipInfo;
import com.v2.clsdk.player.LivePreviewVideoPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The Closeli camera jobs, through the app's screens and the com.v2 SDK against the in-memory camera cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CloseliJobsTest.LiveSurface.class, CloseliJobsTest.WorkerSleep.class})
public class CloseliJobsTest {

    static final String CAM = "xxxxS_00a1b2c3d4e5";
    MainActivity main;
    final Map<Activity, ActivityController<?>> built = new LinkedHashMap<>();
    final Set<Activity> paused = new HashSet<>();

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        Closeli.getInstance().logout(); // the SDK outlives a test
        CloudState.accounts.clear();
        CloudState.cameras.clear();
        BackendStandIn.fresh();
        App.token = LechangeJobsTest.login("13800000001"); // sets App.opendid
        App.mainActivityLaunched = false;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context c = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        List<Activity> all = new ArrayList<>(built.keySet());
        Collections.reverse(all);
        for (Activity a : all) {
            pause(a);
            built.get(a).stop().destroy();
        }
        if (main != null) {
            App.getApp().getSocketHelper().closeConnection(); // the next test logs in afresh
        }
    }

    /** Robolectric's SurfaceView has no Surface; the players' code asks it whether it is valid. */
    @Implements(SurfaceView.class)
    public static class LiveSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Robolectric's SystemClock.sleep returns at once; the screens' worker loops that tick with it would spin. */
    @Implements(SystemClock.class)
    public static class WorkerSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
            } else {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 15 s");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds and starts an activity; tearDown takes every one down again, as leaving the screen would. */
    <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        built.put(c.get(), c);
        return c.setup().get();
    }

    /** Pauses a screen as Android does when another one covers it: a video screen gives its player back. */
    void pause(Activity a) {
        if (paused.add(a)) {
            built.get(a).pause();
        }
    }

    /** Builds the activity that a started last, from its intent, pausing a under it. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T started(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        pause(a);
        return build((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    <T extends Activity> T click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return started(a);
    }

    /**
     * From the device catalogue to the QR codes; until the SDK is logged in, the 4102 reply logs in (the camera cloud
     * opens the user's account once the back end confirms the token) and retries.
     */
    Activity qrCodes() throws Exception {
        AddDeviceActivity catalogue = build(AddDeviceActivity.class, null);
        Device d = new Device();
        d.setDevStyle("closeli.ipcam.01");
        catalogue.onDevicesItemClicked(d);
        Activity wifi = click(started(catalogue), R.id.btn_heartips);
        assertEquals("Home", text(wifi, R.id.accountEdt));
        ((EditText) wifi.findViewById(R.id.edtPassword)).setText("pw123456");
        Activity qr = click(wifi, R.id.btnNext1);
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        until(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(App.opendid, CloudState.p2pAccount.openId);
        return qr;
    }

    /** "Heard the sound", then the camera joins the Wi-Fi and binds itself; returns the screen the QR page opens. */
    static Intent heardThenBound(Activity qr, String cam) throws Exception {
        qr.findViewById(R.id.btn_heartips).performClick();
        assertEquals(View.VISIBLE, qr.findViewById(R.id.linear_2).getVisibility());
        Thread.sleep(200); // a camera needs a while after the scan
        LeCam.BindWiredCameraInfo(cam, App.opendid, null, "key");
        until(() -> shadowOf(qr).peekNextStartedActivity() != null);
        return shadowOf(qr).getNextStartedActivity();
    }

    /** The success screen names the new camera on the back end, then goes back to the main screen. */
    void name(Intent done, String name) throws Exception {
        assertEquals(AddDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("closeli.ipcam.01", done.getStringExtra("style"));
        Activity named = build(AddDeviceSuccessActivity.class, done);
        ((EditText) named.findViewById(R.id.edt_device_name)).setText(name);
        named.findViewById(R.id.btn_set_config).performClick();
        until(() -> shadowOf(named).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(named).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoCamerasAddedByQrCodeShowOnTheGridThenOneIsDeleted() throws Exception {
        Activity qr = qrCodes();
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        Drawable first = code.getDrawable();
        until(() -> code.getDrawable() != first); // the codes take turns, one a second
        Intent done = heardThenBound(qr, CAM);
        Thread.sleep(1100); // a turn already under way
        shadowOf(Looper.getMainLooper()).idle();
        Drawable last = code.getDrawable();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, code.getDrawable()); // hidden, they stop
        assertEquals("00a1b2c3d4e5", done.getStringExtra("deviceId"));
        name(done, "门口");
        name(heardThenBound(qrCodes(), "xxxxS_00a1b2c3d4e6"), "客厅");

        ReflectionHelpers.setStaticField(HomeFragment.class, "instance", null); // one per app life, not per test
        main = build(MainActivity.class, null);
        until(() -> MainJobsTest.tiles(main).containsAll(Arrays.asList("门口", "客厅")));
        ((RecyclerView) main.findViewById(R.id.grid_devices)).getChildAt(MainJobsTest.tiles(main).indexOf("门口")).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        pause(main);
        Activity live = build(DenghongVideoPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("门口", text(live, R.id.tv_title));
        playing(live);
        Activity set = click(live, R.id.iv_setting);
        set.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        until(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertNull(CloudState.camera(CAM));
        assertNull(LechangeJobsTest.devConf("00a1b2c3d4e5")); // the camera cloud told the back end
        paused.remove(main);
        built.get(main).resume(); // back on the main screen
        until(() -> MainJobsTest.tiles(main).contains("客厅") && !MainJobsTest.tiles(main).contains("门口"));
    }

    @Test
    public void addOfCameraBoundToAnotherAccountFails() throws Exception {
        assertEquals(0, Closeli.getInstance().register("other@x", "pw", false).getCode()); // another user of the camera cloud
        LeCam.BindWiredCameraInfo(CAM, "other@x", null, "key"); // the camera was bound to it before
        Intent fail = heardThenBound(qrCodes(), CAM);
        assertEquals(Add360CamerafailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals("closeli.ipcam.01", fail.getStringExtra("device_type"));
        assertEquals(CloudState.findAccount("other@x").unifiedId, CloudState.camera(CAM).owner);
    }

    /** A closeli.ipcam.01 tile on the home screen: HomeFragment fetches the camera list through the SDK and opens the match. */
    Intent fromHome(String devId) throws Exception {
        ReflectionHelpers.setStaticField(HomeFragment.class, "instance", null); // one per app life, not per test
        main = build(MainActivity.class, null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        Device d = new Device();
        d.setDevStyle("closeli.ipcam.01");
        d.setDevId(devId);
        d.setDevName("门口");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.onDevicesItemClicked(d);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app logs in to the camera cloud as the camera list does, then the camera binds itself to the user and comes online. */
    static CloudState.Camera bound() throws Exception {
        assertEquals(0, CameraListManager.getInstance().getCameraListFromServer());
        LeCam.BindWiredCameraInfo(CAM, App.opendid, null, "key");
        CountDownLatch online = new CountDownLatch(1);
        CloudState.later(0, online::countDown); // after the cloud's insert message and the camera's coming online
        online.await();
        return CloudState.camera(CAM);
    }

    /** Test code buys the camera's cloud recording (the stand-in answers unpaid). */
    static CloudState.Camera paid(CloudState.Camera cam) {
        cam.device.iServiceID = 1;
        cam.device.iDVRDays = 7;
        cam.device.iStatus = 1;
        return cam;
    }

    @Test
    public void homeOpensLiveViewWithTalkMuteAndHdThenReleasesTheRelay() throws Exception {
        bound().profile.iHDVideo = 1;
        DenghongVideoPlayActivity a = build(DenghongVideoPlayActivity.class, fromHome("00a1b2c3d4e5"));
        assertEquals("门口", text(a, R.id.tv_title));
        LivePreviewVideoPlayer player = playing(a);
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        until(() -> CloudState.camera(CAM).profile.iHDVideo == 0); // each visit starts smooth (QVGA)
        a.findViewById(R.id.iv_code).performClick();
        until(() -> CloudState.camera(CAM).profile.iHDVideo == 1);

        a.findViewById(R.id.iv_voice).performClick();
        assertEquals(0f, player.getLeftVolume(), 0);
        a.findViewById(R.id.iv_voice).performClick();
        assertEquals(1f, player.getLeftVolume(), 0);

        FullRelayProxy relay = ReflectionHelpers.getField(a, "mFullRelayProxy");
        a.findViewById(R.id.iv_speak).performClick();
        assertTrue(a.findViewById(R.id.iv_speak).isSelected());
        assertNotNull(ReflectionHelpers.getField(relay, "mAudioTalker"));
        a.findViewById(R.id.iv_speak).performClick();
        assertFalse(a.findViewById(R.id.iv_speak).isSelected());

        pause(a); // leaving closes the player, which releases the relay
        until(() -> ReflectionHelpers.getField(relay, "mBufWrapper") == null);
    }

    @Test
    public void homeOpensTheCameraListWhenNoCameraMatchesAndItOpensLiveView() throws Exception {
        bound();
        Intent list = fromHome("ffffffffffff");
        DenghongVideoListActivity l = build(DenghongVideoListActivity.class, list);
        ListView lv = l.findViewById(R.id.main_lv_camera_list);
        until(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent live = shadowOf(l).getNextStartedActivity();
        assertEquals(CAM, live.getStringExtra("device_id"));
        pause(l);
        DenghongVideoPlayActivity a = build(DenghongVideoPlayActivity.class, live);
        assertEquals(CloudState.camera(CAM).device.sDeviceName, text(a, R.id.tv_title));
    }

    /** Live view as HomeFragment opens it once CameraListManager has the SDK's camera list. */
    DenghongVideoPlayActivity live() throws Exception {
        assertEquals(0, CameraListManager.getInstance().getCameraListFromServer());
        return build(DenghongVideoPlayActivity.class, new Intent().putExtra("device_id", CAM).putExtra("name", "门口"));
    }

    /** Hands the child's result back to the screen that started it. */
    static void result(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Sets both times on the schedule page (hh:00 on, hh:30 off) and saves. */
    static void saveSchedule(Activity add, int openHour, int closeHour) throws Exception {
        TimePicker open = add.findViewById(R.id.timepicker_open), close = add.findViewById(R.id.timepicker_close);
        open.setCurrentHour(openHour);
        open.setCurrentMinute(0);
        close.setCurrentHour(closeHour);
        close.setCurrentMinute(30);
        add.findViewById(R.id.tv_save).performClick();
        until(add::isFinishing);
    }

    @Test
    public void settingsLedRotateNightModeAndTurnOffSchedule() throws Exception {
        CloudState.Camera cam = bound();
        Activity set = click(live(), R.id.iv_setting);
        assertEquals("00a1b2c3d4e5", text(set, R.id.tv_id));
        until(() -> "无".equals(text(set, R.id.tv_closetime)));
        set.findViewById(R.id.relative_led).performClick();
        until(() -> cam.profile.bStatusLight);
        set.findViewById(R.id.relative_rotate).performClick();
        until(() -> cam.profile.iCameraImageRotate == 180);
        set.findViewById(R.id.relative_rotate).performClick();
        until(() -> cam.profile.iCameraImageRotate == 0);

        Activity night = click(set, R.id.relative_nightmode);
        night.findViewById(R.id.rl03).performClick();
        until(night::isFinishing);
        assertEquals(2, cam.profile.iNightVision);
        result(set, night);
        assertEquals("自动", text(set, R.id.tv_nightmode));

        Activity plan = click(set, R.id.relative_closetime);
        Activity add = click(plan, R.id.btn_add);
        saveSchedule(add, 7, 22);
        result(plan, add);
        assertEquals("07:00", text(plan, R.id.tv_open));
        plan.onBackPressed();
        result(set, plan); // the settings reload from the camera
        until(() -> "22:30-07:00，  每天".equals(text(set, R.id.tv_closetime)));
        plan = click(set, R.id.relative_closetime);
        assertEquals("22:30", text(plan, R.id.tv_close));
        Activity edit = click(plan, R.id.relative_turnoffplan);
        saveSchedule(edit, 8, 23);
        assertEquals("08:00", DenghongTurnoffChedule.getStrTime(cam.profile.cScheduleTurnOff.valueList[0].sStartTime));
        result(plan, edit);
        Activity delete = click(plan, R.id.relative_turnoffplan);
        delete.findViewById(R.id.btn_delete).performClick();
        until(delete::isFinishing);
        assertEquals(0, cam.profile.cScheduleTurnOff.valueList.length);
        result(plan, delete);
        assertEquals(View.VISIBLE, plan.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void wifiChangeFromTheCamerasListAndByHand() throws Exception {
        CloudState.Camera cam = bound();
        cam.wifi.put(new JSONObject("{\"bssid\":\"b1\",\"ssid\":\"Home\",\"encryption\":\"WPA2\",\"signal\":80,\"connected\":1}"));
        cam.wifi.put(new JSONObject("{\"bssid\":\"b2\",\"ssid\":\"Office\",\"encryption\":\"WPA2\",\"signal\":60,\"connected\":0}"));
        Activity set = click(live(), R.id.iv_setting);
        Activity change = click(set, R.id.relative_changewifi);
        ListView list = change.findViewById(R.id.list_wifi);
        until(() -> list.getAdapter().getCount() == 3); // two networks and "other"
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Office", ((TextView) pop.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) pop.findViewById(R.id.et_wifipwd)).setText("office123");
        pop.findViewById(R.id.tv_continue).performClick();
        until(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Office", cam.profile.sWifiNetWork);

        list.getAdapter().getView(2, null, list).performClick();
        Activity other = started(change);
        ((EditText) other.findViewById(R.id.et_wifissid)).setText("Guest");
        ((EditText) other.findViewById(R.id.et_wifipwd)).setText("guest123");
        other.findViewById(R.id.tv_connect).performClick();
        result(change, other);
        until(() -> "Guest".equals(cam.profile.sWifiNetWork));
    }

    static LivePreviewVideoPlayer playing(Activity a) throws Exception {
        until(() -> ReflectionHelpers.getField(a, "mVideoPlayer") != null
                && ((LivePreviewVideoPlayer) ReflectionHelpers.getField(a, "mVideoPlayer")).isRendering());
        return ReflectionHelpers.getField(a, "mVideoPlayer");
    }

    static List<?> sections(Activity replay) {
        return ReflectionHelpers.getField(replay.findViewById(R.id.timeline), "mSectionList");
    }

    static File[] saved(String suffix) {
        File[] f = new File(Environment.getExternalStorageDirectory(), "WoHome").listFiles((d, n) -> n.endsWith(suffix));
        return f == null ? new File[0] : f;
    }

    static void event(CloudState.Camera cam, long start) {
        LecamCloudDef.EventInfo e = new LecamCloudDef.EventInfo();
        e.szType = "motion";
        e.llStartTime = start;
        e.llEndTime = start + 1000;
        e.szEventId = "e" + start;
        cam.events.add(e);
    }

    @Test
    public void cloudTimelineReplaySnapshotClipAndItsDownload() throws Exception {
        CloudState.Camera cam = paid(bound());
        long now = System.currentTimeMillis();
        LecamCloudDef.SectionInfo s = new LecamCloudDef.SectionInfo();
        s.llStartTime = now - 7200000;
        s.llEndTime = now - 1800000;
        s.szSectionId = "s1";
        cam.sections.add(s);
        event(cam, now - 3600000);
        Activity replay = click(live(), R.id.iv_playback);
        until(() -> sections(replay).size() == 1
                && ((List<?>) ReflectionHelpers.getField(replay.findViewById(R.id.timeline), "mEventList")).size() == 1);
        assertEquals(cam.device.sRegion, ReflectionHelpers.getField(replay, "mSectionServer"));
        playing(replay);
        int shots = saved(".png").length;
        replay.findViewById(R.id.iv_snap).performClick();
        assertEquals(shots + 1, saved(".png").length);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.linear_capture).getVisibility());

        Activity clip = click(replay, R.id.iv_record);
        clip.findViewById(R.id.tv_save).performClick(); // no duration: nothing to save
        until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) clip.findViewById(R.id.et_timeduration_minute)).setText("2");
        clip.findViewById(R.id.tv_save).performClick();
        until(clip::isFinishing);
        assertEquals(1, cam.clips.size());
        assertEquals(text(clip, R.id.et_name) + ".mp4", cam.clips.get(0).szFileName);
        assertEquals(120000, cam.clips.get(0).llDuration);
        Activity mine = click(replay, R.id.tv_myvideo);
        ExpandableListView days = mine.findViewById(R.id.list_myvideo);
        until(() -> days.getExpandableListAdapter().getGroupCount() == 1 && days.isGroupExpanded(0)); // the one clip shows
        days.performItemClick(null, 1, 0);
        Activity play = started(mine);
        playing(play);
        play.findViewById(R.id.iv_download).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_message) != null
                && "下载成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_message)).getText().toString()));
        File file = new File(Environment.getExternalStorageDirectory(), "WoHome/" + text(clip, R.id.et_name) + ".mp4");
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).startsWith(CAM)); // what the cloud serves for it
    }

    @Test
    public void sdCardTimelineReplayThenLeavingReleasesTheRelayAndNoClipWithoutTheService() throws Exception {
        CloudState.Camera cam = bound(); // no cloud service: the camera's SD card
        TimelineDef.SectionInfo s = new TimelineDef.SectionInfo();
        s.llStartTime = System.currentTimeMillis() - 7200000;
        s.llEndTime = s.llStartTime + 3600000;
        cam.sdSections.add(s);
        Activity replay = click(live(), R.id.iv_playback);
        until(() -> sections(replay).size() == 1);
        playing(replay);
        FullRelayProxy relay = ReflectionHelpers.getField(replay, "mFullRelayProxy");
        Activity clip = click(replay, R.id.iv_record); // leaving for the clip screen
        until(() -> ReflectionHelpers.getField(relay, "mBufWrapper") == null);
        ((EditText) clip.findViewById(R.id.et_timeduration_minute)).setText("1");
        clip.findViewById(R.id.tv_save).performClick();
        until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())); // the cloud refuses an unpaid camera
        assertEquals(0, cam.clips.size());
    }

    /** A clip the camera's cloud keeps from before. */
    static CoreCloudDef.CoreFileInfo clip(CloudState.Camera cam, String name, long created) {
        CoreCloudDef.CoreFileInfo f = new CoreCloudDef.CoreFileInfo();
        f.szFileID = name;
        f.szFileVersion = "1";
        f.szFileName = name + ".mp4";
        f.szDeviceID = CAM;
        f.llCreateTime = created;
        f.llDuration = 60000;
        f.szPlayUrl = "clip://" + name;
        cam.clips.add(f);
        return f;
    }

    @Test
    public void myVideosStorageClipsByDayEventsThenPlayAndDeleteAClip() throws Exception {
        CloudState.Camera cam = paid(bound());
        long now = System.currentTimeMillis();
        clip(cam, "old", now - 3 * 86400000L);
        clip(cam, "morning", now - 2000);
        clip(cam, "front", now - 1000);
        event(cam, now - 1000);
        Activity mine = click(click(live(), R.id.iv_playback), R.id.tv_myvideo);
        until(() -> "已用3分钟,还剩10077分钟".equals(text(mine, R.id.tv_store)));
        ExpandableListView days = mine.findViewById(R.id.list_myvideo);
        until(() -> days.getExpandableListAdapter().getGroupCount() == 2); // today's two clips, and the older one
        GridView events = mine.findViewById(R.id.gv_device_video);
        until(() -> events.getAdapter().getCount() == 1);
        events.performItemClick(null, 0, 0);
        assertEquals(now - 1000, shadowOf(mine).getNextStartedActivity().getLongExtra("starttime", 0));

        int flat = 0;
        for (long pos; ExpandableListView.getPackedPositionType(pos = days.getExpandableListPosition(flat)) != ExpandableListView.PACKED_POSITION_TYPE_CHILD
                || !"front.mp4".equals(((VideoClipInfo) days.getExpandableListAdapter().getChild(ExpandableListView.getPackedPositionGroup(pos),
                ExpandableListView.getPackedPositionChild(pos))).getFileName()); flat++) {
            assertTrue(flat < 5);
        }
        days.performItemClick(null, flat, 0);
        Activity play = started(mine);
        assertEquals("front", text(play, R.id.tv_filename));
        playing(play);
        play.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        until(play::isFinishing);
        assertEquals(1, shadowOf(play).getResultCode());
        assertEquals(2, cam.clips.size());
        assertTrue(cam.clips.stream().noneMatch(f -> f.szFileID.equals("front")));
        pause(play);
        playing(live()); // leaving the clip gave the player back
    }
}
