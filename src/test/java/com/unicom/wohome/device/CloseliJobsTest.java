package com.unicom.wohome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.unicom.wohome.device.activity.DenghongTurnoffChedule;
import com.unicom.wohome.device.common.CameraListManager;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertNull;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.device.activity.DenghongVideoListActivity;
import com.unicom.wohome.device.activity.DenghongVideoPlayActivity;
import com.unicom.wohome.main.HomeFragment;
import com.unicom.wohome.main.MainActivity;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.player.LivePreviewVideoPlayer;
import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertFalse;

import com.arcsoft.CloudState;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.esd.LeCam;
import com.common.app.bean.Device;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.main.device.AddDeviceActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Closeli camera jobs, through the app's screens and the com.v2 SDK against the in-memory camera cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloseliJobsTest.LiveSurface.class)
public class CloseliJobsTest {

    static final String CAM = "xxxxS_00a1b2c3d4e5";
    CloudState.Account account;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Closeli.getInstance().logout(); // the SDK outlives a test
        CloudState.accounts.clear();
        CloudState.cameras.clear();
        BackendStandIn.fresh();
        App.token = LechangeJobsTest.login("13800000001"); // sets App.opendid
        App.mainActivityLaunched = false;
        // the account the app server keeps for the user in the camera cloud
        account = new CloudState.Account();
        account.email = App.opendid;
        account.password = "dc_" + App.token;
        account.userId = CloudState.nextId();
        account.unifiedId = "uid" + account.userId;
        CloudState.accounts.put(account.unifiedId, account);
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

    /** From the device catalogue to the QR codes; the SDK is not logged in yet, so the 4102 reply logs in and retries. */
    Activity qrCodes() throws Exception {
        AddDeviceActivity catalogue = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        Device d = new Device();
        d.setDevStyle("closeli.ipcam.01");
        catalogue.onDevicesItemClicked(d);
        Activity wifi = click(started(catalogue), R.id.btn_heartips);
        assertEquals("Home", text(wifi, R.id.accountEdt));
        ((EditText) wifi.findViewById(R.id.edtPassword)).setText("pw123456");
        Activity qr = click(wifi, R.id.btnNext1);
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        // the codes cycle on a worker whose SystemClock.sleep does not wait here: take one task at a time
        for (long end = System.currentTimeMillis() + 15000; !(code.getDrawable() instanceof BitmapDrawable); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(account.unifiedId, CloudState.p2pAccount.unifiedId);
        return qr;
    }

    @Test
    public void addByQrCodeAfterTheCameraHeardTheSound() throws Exception {
        Activity qr = qrCodes();
        qr.findViewById(R.id.btn_heartips).performClick();
        assertEquals(android.view.View.VISIBLE, qr.findViewById(R.id.linear_2).getVisibility());
        Thread.sleep(200);
        LeCam.BindWiredCameraInfo(CAM, App.opendid, null, "key"); // the camera joins Wi-Fi and binds itself
        until(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Intent done = shadowOf(qr).getNextStartedActivity();
        assertEquals(AddDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("00a1b2c3d4e5", done.getStringExtra("deviceId"));
        assertEquals("closeli.ipcam.01", done.getStringExtra("style"));
        assertEquals(account.unifiedId, CloudState.camera(CAM).owner);
    }

    @Test
    public void addOfCameraBoundToAnotherAccountFails() throws Exception {
        CloudState.Account other = new CloudState.Account();
        other.email = "other@x";
        other.unifiedId = "uidother";
        CloudState.accounts.put(other.unifiedId, other);
        CloudState.newCamera(CAM, other);
        Activity qr = qrCodes();
        qr.findViewById(R.id.btn_heartips).performClick();
        Thread.sleep(200);
        LeCam.BindWiredCameraInfo(CAM, App.opendid, null, "key");
        until(() -> shadowOf(qr).peekNextStartedActivity() != null);
        Intent fail = shadowOf(qr).getNextStartedActivity();
        assertEquals(Add360CamerafailActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals("uidother", CloudState.camera(CAM).owner);
    }

    /** A closeli.ipcam.01 tile on the home screen: HomeFragment fetches the camera list through the SDK and opens the match. */
    Intent fromHome(String devId) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        Device d = new Device();
        d.setDevStyle("closeli.ipcam.01");
        d.setDevId(devId);
        d.setDevName("门口");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.onDevicesItemClicked(d);
        // the home fragment is one instance for the app's life: its activity may be an earlier test's
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeOpensLiveViewWithTalkMuteAndHdThenReleasesTheRelay() throws Exception {
        CloudState.newCamera(CAM, account).profile.iHDVideo = 1;
        ActivityController<DenghongVideoPlayActivity> c = Robolectric.buildActivity(DenghongVideoPlayActivity.class, fromHome("00a1b2c3d4e5"));
        DenghongVideoPlayActivity a = c.setup().get();
        assertEquals("门口", text(a, R.id.tv_title));
        until(() -> ReflectionHelpers.getField(a, "mVideoPlayer") != null
                && ((LivePreviewVideoPlayer) ReflectionHelpers.getField(a, "mVideoPlayer")).isRendering());
        LivePreviewVideoPlayer player = ReflectionHelpers.getField(a, "mVideoPlayer");
        assertEquals(android.view.View.GONE, a.findViewById(R.id.loading).getVisibility());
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

        c.pause(); // leaving closes the player, which releases the relay
        until(() -> ReflectionHelpers.getField(relay, "mBufWrapper") == null);
    }

    @Test
    public void homeOpensTheCameraListWhenNoCameraMatchesAndItOpensLiveView() throws Exception {
        CloudState.newCamera(CAM, account);
        Intent list = fromHome("ffffffffffff");
        DenghongVideoListActivity l = Robolectric.buildActivity(DenghongVideoListActivity.class, list).setup().get();
        ListView lv = l.findViewById(R.id.main_lv_camera_list);
        until(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent live = shadowOf(l).getNextStartedActivity();
        assertEquals(CAM, live.getStringExtra("device_id"));
        DenghongVideoPlayActivity a = Robolectric.buildActivity(DenghongVideoPlayActivity.class, live).setup().get();
        assertEquals(CloudState.camera(CAM).device.sDeviceName, text(a, R.id.tv_title));
    }

    /** Live view as HomeFragment opens it once CameraListManager has the SDK's camera list. */
    static DenghongVideoPlayActivity live() throws Exception {
        assertEquals(0, CameraListManager.getInstance().getCameraListFromServer());
        return Robolectric.buildActivity(DenghongVideoPlayActivity.class,
                new Intent().putExtra("device_id", CAM).putExtra("name", "门口")).setup().get();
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
    public void settingsLedRotateNightModeTurnOffScheduleAndRemove() throws Exception {
        CloudState.Camera cam = CloudState.newCamera(CAM, account);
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
        assertEquals(android.view.View.VISIBLE, plan.findViewById(R.id.btn_add).getVisibility());

        set.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        until(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.deviceConfigUpdated);
        assertNull(CloudState.camera(CAM));
    }
}
