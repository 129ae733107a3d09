package com.unicom.wohome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.app.bean.Device;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CameraSettings;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.unicom.wohome.App;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.BegintoConnectWifiActivity;
import com.unicom.wohome.device.activity.ConnectingActivity;
import com.unicom.wohome.device.activity.MC_QihuVideoReplayActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.device.activity.qihu.BegintoConnectQihuCam;
import com.unicom.wohome.device.activity.qihu.QihuAutoWifiNetworkConfigActivity;
import com.unicom.wohome.device.activity.qihu.QihuCameraListActivity;
import com.unicom.wohome.device.activity.qihu.QihuPictureandVoiceActivity;
import com.unicom.wohome.device.activity.qihu.QihuReplayRenameActivity;
import com.unicom.wohome.device.activity.qihu.QihuReplaySettingActivity;
import com.unicom.wohome.device.activity.qihu.QihuVideoPlayActivity;
import com.unicom.wohome.device.activity.qihu.QihuVideoReplayActivity;
import com.unicom.wohome.device.activity.qihu.QihuVoiceDetailActivity;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.AddDeviceActivity;
import com.unicom.wohome.main.device.DeviceDetailActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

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

/** The 360 camera jobs, through the app's screens against the back-end stand-in and the camera SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QihuJobsTest {

    static final String SN = "360000000777";

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        signedInOnWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A fresh back end and a signed-in account; the phone on the Wi-Fi "Home", storage mounted, prompt sounds playable. */
    static void signedInOnWifi() throws Exception {
        BackendStandIn.fresh();
        App.token = login("13800000001");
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

    static JSONObject api(String method, String path, String query, String body) throws Exception {
        return BackendStandIn.call(method, 9081, "/m2mhome/app/" + path + "?access_token=" + App.token + "&openId=" + App.opendid + query, body);
    }

    static JSONObject devConf(String devId) throws Exception {
        JSONArray all = api("GET", "query_dev_config", "", null).getJSONArray("devConfs");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("devId").equals(devId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static String text(Object in, int id) {
        return ((TextView) (in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id))).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String nextStarted(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Starts the screen the parent just started, with the parent's intent. */
    static <T extends Activity> ActivityController<T> next(Activity parent, Class<T> cls) {
        assertEquals(cls.getName(), nextStarted(parent));
        return Robolectric.buildActivity(cls, shadowOf(parent).getNextStartedActivity()).setup();
    }

    /** Runs a child screen to its saved result and hands the result back to the parent. */
    static void returnResult(Activity parent, Intent started, Activity child) throws Exception {
        BackendStandIn.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
    }

    static File[] saved() {
        File[] f = new File(Environment.getExternalStorageDirectory(), "WoHome").listFiles();
        return f == null ? new File[0] : f;
    }

    static boolean savedEndingIn(String ext) {
        return Arrays.stream(saved()).anyMatch(f -> f.getName().endsWith(ext));
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static QihuCameraListActivity cameraList(String... sns) {
        return Robolectric.buildActivity(QihuCameraListActivity.class,
                new Intent().putStringArrayListExtra("sn_list", new ArrayList<>(Arrays.asList(sns)))).setup().get();
    }

    @Test
    public void soundWaveActivatesCameraChosenFromListIsBoundElseFailScreen() throws Exception {
        AddDeviceActivity catalogue = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        Device d = new Device();
        d.setDevStyle("360.ipcam.01");
        catalogue.onDevicesItemClicked(d);
        // each guide button takes a tap once its prompt has played, as a touch needs it enabled
        BegintoConnectQihuCam guide = next(catalogue, BegintoConnectQihuCam.class).get();
        for (int id : new int[] {R.id.btn_bule_red, R.id.btn_heartips}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(guide.findViewById(id).isEnabled() && guide.findViewById(id).isClickable());
            click(guide, id);
        }
        QihuAutoWifiNetworkConfigActivity wifi = next(guide, QihuAutoWifiNetworkConfigActivity.class).get();
        assertEquals("Home", text(wifi, R.id.accountEdt));
        type(wifi, R.id.edtPassword, "pass12345");
        click(wifi, R.id.btnNext1);
        BegintoConnectWifiActivity wave = next(wifi, BegintoConnectWifiActivity.class).get();
        click(wave, R.id.linear_sendwave);
        BackendStandIn.waitUntil(() -> wave.findViewById(R.id.btn_next).isEnabled());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WoHome/sound_wav.wav").length() > 44);
        click(wave, R.id.btn_next);
        ConnectingActivity connecting = next(wave, ConnectingActivity.class).get();
        BackendStandIn.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("摄像头上线了 sn:"));
        String sn = ShadowToast.getTextOfLatestToast().substring("摄像头上线了 sn:".length());
        ReflectionHelpers.setField(connecting, "progress", 1); // the rest of its minute passes
        BackendStandIn.waitUntil(() -> nextStarted(connecting) != null);
        assertEquals(Arrays.asList(sn), next(connecting, QihuCameraListActivity.class).get().getIntent().getStringArrayListExtra("sn_list"));

        // with two cameras found, the one the user picks is bound
        QihuCameraListActivity list = cameraList("360999999999", sn);
        ((AdapterView<?>) list.findViewById(R.id.devListView)).performItemClick(null, 1, 1);
        click(list, R.id.startBtn);
        BackendStandIn.waitUntil(() -> nextStarted(list) != null);
        Intent done = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(sn, done.getStringExtra("deviceId"));
        assertEquals("360.ipcam.01", devConf(sn).getString("devStyle"));
        assertNull(devConf("360999999999"));

        // another account finds the same camera: the bind is refused and the fail screen offers a new try
        App.token = login("13800000002");
        QihuCameraListActivity other = cameraList(sn);
        click(other, R.id.startBtn);
        BackendStandIn.waitUntil(() -> nextStarted(other) != null);
        Add360CamerafailActivity fail = next(other, Add360CamerafailActivity.class).get();
        click(fail, R.id.btn_readd);
        assertEquals(BegintoConnectQihuCam.class.getName(), nextStarted(fail));
    }

    /** The bound camera's live view, as the home screen's tile opens it. */
    static QihuVideoPlayActivity live() throws Exception {
        api("POST", "dev_bind", "&flag=new&devStyle=360.ipcam.01&devId=" + SN, "{}");
        QihuVideoPlayActivity a = Robolectric.buildActivity(QihuVideoPlayActivity.class,
                new Intent().putExtra("device_id", SN).putExtra("name", "门口")).setup().get();
        BackendStandIn.waitUntil(() -> a.findViewById(R.id.iv_record) != null && a.findViewById(R.id.iv_record).isEnabled());
        return a;
    }

    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void liveViewMuteTalkRecordSnapshotAndQuality() throws Exception {
        QihuVideoPlayActivity a = live();
        assertEquals("门口", text(a, R.id.tv_title));
        click(a, R.id.iv_voice);
        assertEquals(R.drawable.voice_icon_pro, image(a, R.id.iv_voice));
        click(a, R.id.iv_voice);
        assertEquals(R.drawable.voice_icon_normal, image(a, R.id.iv_voice));

        touch(a.findViewById(R.id.iv_speak), MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_speaking).getVisibility());
        touch(a.findViewById(R.id.iv_speak), MotionEvent.ACTION_UP);
        assertEquals(View.GONE, a.findViewById(R.id.iv_speaking).getVisibility());

        click(a, R.id.iv_record);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_time).getVisibility());
        click(a, R.id.iv_record);
        assertEquals(View.GONE, a.findViewById(R.id.relative_time).getVisibility());
        click(a, R.id.iv_video);
        assertTrue(savedEndingIn(".mp4") && savedEndingIn(".jpeg"));

        // quality: smooth → HD, kept for the camera and used on the next visit
        click(a, R.id.iv_code);
        String kept = PreferenceManager.getDefaultSharedPreferences(a).getString(SN, "");
        assertTrue(kept, kept.contains("\"videoQuality\":3"));
        QihuVideoPlayActivity again = Robolectric.buildActivity(QihuVideoPlayActivity.class,
                new Intent().putExtra("device_id", SN).putExtra("name", "门口")).setup().get();
        BackendStandIn.waitUntil(() -> again.findViewById(R.id.iv_code) != null && again.findViewById(R.id.iv_record).isEnabled());
        assertEquals(R.drawable.hd_selector, image(again, R.id.iv_code));
    }

    @Test
    public void sdCardReplayShowsTimelineCardInfoAndLocalFiles() throws Exception {
        QihuVideoPlayActivity live = live();
        click(live, R.id.iv_video);
        click(live, R.id.iv_playback);
        QihuVideoReplayActivity a = next(live, QihuVideoReplayActivity.class).get();
        BackendStandIn.waitUntil(() -> a.findViewById(R.id.iv_i).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeline).getVisibility());
        click(a, R.id.iv_i);
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(card != null && card.isShowing());
        card.dismiss();

        click(a, R.id.tv_right);
        assertEquals("本地录像", text(a, R.id.tv_title));
        assertEquals(1, ((AdapterView<?>) a.findViewById(R.id.gv_localvideo)).getAdapter().getCount());
        click(a, R.id.iv_snap);
        assertEquals(2, saved().length);
        click(a, R.id.backIv);
        assertEquals(1, shadowOf(a).getResultCode());
    }

    @Test
    public void doorEventLinkReplaysTheCameraFromFifteenSecondsBefore() throws Exception {
        api("POST", "dev_bind", "&flag=new&devStyle=360.ipcam.01&devId=" + SN, "{}");
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, new Intent().putExtra("device_id", "DOOR01")
                .putExtra("style", "sjsm.door.01").putExtra("name", "门").putExtra("status", "online").putExtra("state", "0")).setup().get();
        WebView history = detail.findViewById(R.id.webview);
        // the history page's link to the camera at the door event
        shadowOf(history).getWebViewClient().shouldOverrideUrlLoading(history,
                "http://" + com.beldelix.app.net.URL.host + ":9085/records/video.html?devId=DOOR01&devStyle=sjsm.door.01&alarm=1&time=20261217101500&cameraId=" + SN + "&x=1");
        BackendStandIn.waitUntil(() -> nextStarted(detail) != null);
        MC_QihuVideoReplayActivity a = next(detail, MC_QihuVideoReplayActivity.class).get();
        assertEquals(SN, ((Camera) a.getIntent().getSerializableExtra("camera")).getSn());
        BackendStandIn.waitUntil(() -> text(a, R.id.tv_mctime).endsWith(" 开门"));
        assertTrue(text(a, R.id.tv_mctime), text(a, R.id.tv_mctime).contains("12月17日 10时15分00秒"));
        assertEquals("00:30", text(a, R.id.tv_alltime));
        click(a, R.id.iv_snap);
        assertTrue(savedEndingIn(".jpeg"));
        click(a, R.id.backIv);
        assertEquals(2, shadowOf(a).getResultCode());
    }

    static QihuReplaySettingActivity settings(QihuVideoPlayActivity live) throws Exception {
        // what the main screen loaded for the account
        App.usid = new JSONObject(api("GET", "query_ext_userinfo", "", null).getString("extUserInfo")).getString("usid");
        click(live, R.id.iv_setting);
        QihuReplaySettingActivity s = next(live, QihuReplaySettingActivity.class).get();
        BackendStandIn.waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return s;
    }

    @Test
    public void pictureAndVoiceSettingsReachTheCamera() throws Exception {
        QihuVideoPlayActivity live = live();
        // before any settings are cached the switches send nothing and leave no dialog open
        Camera cam = new Camera();
        cam.setSn(SN);
        Intent uncached = new Intent().putExtra("device_id", SN).putExtra("camera", cam);
        QihuPictureandVoiceActivity early = Robolectric.buildActivity(QihuPictureandVoiceActivity.class, uncached).setup().get();
        click(early, R.id.rl03);
        QihuVoiceDetailActivity earlyPrompts = Robolectric.buildActivity(QihuVoiceDetailActivity.class, uncached).setup().get();
        click(earlyPrompts, R.id.rl01);
        CameraSettings c = CameraCmdApi.getCameraSetting(cam);
        assertTrue(c.mute == 0 && c.online == 1 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));

        QihuReplaySettingActivity s = settings(live);
        click(s, R.id.relative_pictureandvoice);
        QihuPictureandVoiceActivity a = next(s, QihuPictureandVoiceActivity.class).get();
        SeekBar volume = a.findViewById(R.id.seekbar);
        volume.setProgress(30);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 30, true);
        click(a, R.id.relative_wakeup);
        click(a, R.id.rl03);
        click(a, R.id.rl05);
        click(a, R.id.relative_orientation);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_2).performClick();
        BackendStandIn.waitUntil(() -> c.sound == 30 && c.wakeup == 0 && c.mute == 1 && c.light == 0 && c.inversion == 1
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("摄像头倒着放", text(a, R.id.tv_orientation_name));

        click(a, R.id.rl04);
        QihuVoiceDetailActivity prompts = next(a, QihuVoiceDetailActivity.class).get();
        click(prompts, R.id.rl01);
        click(prompts, R.id.rl04);
        BackendStandIn.waitUntil(() -> c.online == 0 && c.upgrade == 0);
        // the settings are kept for the next visit
        QihuPictureandVoiceActivity again = Robolectric.buildActivity(QihuPictureandVoiceActivity.class, a.getIntent()).setup().get();
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
        assertEquals("摄像头倒着放", text(again, R.id.tv_orientation_name));
    }

    @Test
    public void settingsFirmwarePowerRenameRenetworkAndDelete() throws Exception {
        QihuReplaySettingActivity s = settings(live());
        assertEquals("当前版本 1.0.0.0", text(s, R.id.tv_version));
        BackendStandIn.waitUntil(() -> "已是最新版本".equals(text(s, R.id.tv_version_tip)));
        click(s, R.id.relative_update);
        BackendStandIn.waitUntil(() -> "升级指令已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", BackendStandIn.call("POST", 9086, "/camera/info", "{\"sn\":\"" + SN + "\"}")
                .getJSONObject("snData").getJSONObject(SN).getString("fw_status"));

        click(s, R.id.relative_switch);
        BackendStandIn.waitUntil(() -> "设置成功.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray points = api("GET", "query_dev_info", "&devId=" + SN, null).getJSONArray("devInfos").getJSONObject(0).getJSONArray("datapoints");
        assertEquals("0", points.getJSONObject(0).getString("v"));

        click(s, R.id.relative_name);
        Intent renaming = shadowOf(s).peekNextStartedActivity();
        QihuReplayRenameActivity rename = next(s, QihuReplayRenameActivity.class).get();
        type(rename, R.id.et_devicename, "后门");
        click(rename, R.id.tv_save);
        returnResult(s, renaming, rename);
        assertEquals("后门", text(s, R.id.tv_name));
        assertEquals("后门", devConf(SN).getString("devName"));

        click(s, R.id.relative_connect);
        Intent renetwork = shadowOf(s).getNextStartedActivity();
        assertEquals(BegintoConnectQihuCam.class.getName(), renetwork.getComponent().getClassName());
        assertEquals(SN, renetwork.getStringExtra("device_id"));

        click(s, R.id.btn_delete);
        confirmDialog();
        BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(nextStarted(s)));
        assertNull(devConf(SN));
    }
}
