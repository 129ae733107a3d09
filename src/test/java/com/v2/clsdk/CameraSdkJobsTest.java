package com.v2.clsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.arcsoft.CloudState;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.arcsoft.upns.UPNS;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.unicom.wohome.BackendStandIn;
import com.v2.clsdk.addcamera.AddCameraByQrCodeTask;
import com.v2.clsdk.addcamera.AddCameraResult;
import com.v2.clsdk.cloud.GetFavoriteInfoTask;
import com.v2.clsdk.cloud.GetTimelineEventListTask;
import com.v2.clsdk.cloud.GetTimelineSectionListTask;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingParams.CameraSettingType;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.PtzPositionInfo;
import com.v2.clsdk.model.SDCardSectionInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.model.VideoClipInfo;
import com.v2.clsdk.model.WifiAccountInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.player.IVideoPlayer;
import com.v2.clsdk.player.LivePreviewVideoPlayer;
import com.v2.clsdk.qrcode.QRCodeInfo;
import com.v2.clsdk.sdcard.GetSDCardSectionListTask;
import com.v2.clsdk.slink.SmartLinkInfo;
import com.v2.clsdk.slink.SmartLinkManager;
import com.v2.clsdk.utils.CipherUtils;
import com.v2.clsdk.wifi.GetCameraWiFiListResult;
import com.v2.proxy.SDKProtocol;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera SDK's jobs through Closeli.getInstance(), as App and the camera screens call it, against the
 * in-memory cloud and cameras (CloudState). The SDK and CloudState are static and outlive a test, so each
 * test logs in a fresh account with its own cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSdkJobsTest {

    static final ExecutorService BG = Executors.newCachedThreadPool();
    static int serial;
    Application app;
    SDKProtocol sdk;
    String user;

    /** Idles the main looper (SDK results are posted there) until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** A blocking SDK call, on a worker thread as the screens make it. */
    static <T> T run(Callable<T> call) throws Exception {
        Future<T> f = BG.submit(call);
        until(f::isDone);
        return f.get();
    }

    static String fresh(String name) {
        return name + (++serial) + "_" + System.nanoTime() % 100000;
    }

    /** A camera id as the P2P layer parses it: "xxxxS_" and 12 hex digits. */
    static String cameraId() {
        return String.format("xxxxS_%012x", (System.currentTimeMillis() << 8 | ++serial & 0xff) & 0xffffffffffffL);
    }

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication(); // App.onCreate has called Closeli.init
        sdk = Closeli.getInstance();
        run(() -> { sdk.logout(); return null; });
        user = fresh("u") + "@mail.test";
        assertTrue(run(() -> sdk.register(user, "pw1", true)).isLoggedIn());
    }

    /** A camera binds itself to the logged-in account and comes online; the camera list brings it in. */
    CameraInfo camera() throws Exception {
        String id = cameraId();
        LeCam.BindWiredCameraInfo(id, user, CloudState.findAccount(user).shortToken, "k");
        until(() -> P2pManager.isCameraOnline(id));
        for (CameraInfo c : run(() -> sdk.getCameraList()).getCameraList()) {
            if (c.getSrcId().equals(id)) {
                return c;
            }
        }
        throw new AssertionError("camera not listed");
    }

    /** The camera drops off the network; the cloud tells the app over P2P. */
    static void offline(CameraInfo cam) {
        CloudState.Camera c = CloudState.camera(cam.getSrcId());
        c.device.sOnlineStatus = "offline";
        CloudState.p2pCallback.CBHandleUserEvent(CloudState.p2pWrapper, CloudState.fullId(c), 0x0002);
    }

    @Test
    public void initBringsTheSdkAndP2pUpOnce() throws Exception {
        String id = CameraSdk.getAppId(), key = CameraSdk.getAppKey(); // App's keys, for the tests after this one
        sdk.uninit();
        try {
            Closeli.getInstance();
            fail("instance after uninit");
        } catch (IllegalStateException expected) {
        }
        assertTrue(Closeli.init(app, id, key, ServerEnv.Pro));
        assertFalse(Closeli.init(app, "key2", "secret2", ServerEnv.Stg));
        until(() -> P2pManager.getInstance().getP2pStatus() == 2);
        assertTrue(Closeli.getInstance().isInited());
        assertTrue(run(() -> Closeli.getInstance().register(fresh("i") + "@mail.test", "pw", true)).isLoggedIn());
    }

    @Test
    public void registerByPhoneLoginAndLogout() throws Exception {
        String phone = "138" + (10000000 + serial);
        assertEquals(0, (int) run(() -> sdk.getCaptcha(phone, 1)));
        assertNotEquals(0, run(() -> sdk.registerWithPhoneNumber(phone, "pw5", "000000", false)).getCode());
        String code = CloudState.checkCodes.get(phone);
        assertEquals(0, run(() -> sdk.registerWithPhoneNumber(phone, "pw5", code, false)).getCode());
        run(() -> { sdk.logout(); return null; });
        assertNotEquals(0, run(() -> sdk.getCameraList()).getCode()); // CameraListManager then logs in
        assertNotEquals(0, run(() -> sdk.login(phone, "wrong")).getCode());
        assertEquals(0, run(() -> sdk.login(phone, "pw5")).getCode());
        assertEquals(0, run(() -> sdk.getCameraList()).getCode());
    }

    @Test
    public void changeAndResetPassword() throws Exception {
        assertEquals(0, run(() -> sdk.changePassword(app, user, "pw1", "pw3")).getCode());
        run(() -> { sdk.logout(); return null; });
        assertNotEquals(0, run(() -> sdk.login(user, "pw1")).getCode());
        assertEquals(0, run(() -> sdk.login(user, "pw3")).getCode());
        assertEquals(0, run(() -> sdk.forgetPassword(user)).getCode());
        String code = CloudState.checkCodes.get(user);
        assertNotEquals(0, (int) run(() -> sdk.resetPassword(user, "pw4", "bad" + code)));
        assertEquals(0, (int) run(() -> sdk.resetPassword(user, "pw4", code)));
        run(() -> { sdk.logout(); return null; });
        assertEquals(0, run(() -> sdk.login(user, "pw4")).getCode());
    }

    @Test
    public void cameraListShowsBoundCamerasOnline() throws Exception {
        assertEquals(0, run(() -> sdk.getCameraList()).getCameraList().size());
        CameraInfo cam = camera();
        assertEquals(1, run(() -> sdk.getCameraList()).getCameraList().size());
        assertEquals(0, run(() -> sdk.removeCamera(cam)).getCode());
        assertEquals(0, run(() -> sdk.getCameraList()).getCameraList().size());
    }

    @Test
    public void cameraSettingsGetAndChange() throws Exception {
        CameraInfo cam = camera();
        CameraSettingParams p = run(() -> sdk.getCameraSettings(app, cam));
        p.setCameraName("Door");
        assertEquals(0, run(() -> sdk.changeCameraSettings(app, CameraSettingType.CameraName, p)).getCode());
        p.setNightMode(2);
        assertEquals(0, run(() -> sdk.changeCameraSettings(app, CameraSettingType.NightMode, p)).getCode());
        p.setSelfDefineValue("self");
        p.setGeneralSelfDefineValue("general");
        assertEquals(0, run(() -> sdk.changeCameraSettings(app, CameraSettingType.GeneralSelfDef, p)).getCode());
        assertEquals("Door", run(() -> sdk.getCameraList()).getCameraList().get(0).getName());
        CameraSettingParams read = run(() -> sdk.getCameraSettings(app, cam));
        assertEquals(2, read.getNightMode());
        assertEquals("general", read.getGeneralSelfDefineValue());
        assertEquals(4097, run(() -> sdk.changeCameraSettings(app, null, null)).getCode());
    }

    /** Buys the camera cloud recording, which lets live view go through the relay (the stand-in answers unpaid). */
    CameraInfo paid(CameraInfo cam) throws Exception {
        com.arcsoft.esd.DeviceInfo d = CloudState.camera(cam.getSrcId()).device;
        d.iServiceID = 1;
        d.iDVRDays = 7;
        d.iStatus = 1;
        for (CameraInfo c : run(() -> sdk.getCameraList()).getCameraList()) {
            if (c.getSrcId().equals(cam.getSrcId())) {
                return c;
            }
        }
        throw new AssertionError("camera not listed");
    }

    @Test
    public void liveViewPlaysCapturesAndTalks() throws Exception {
        CameraInfo cam = paid(camera());
        FullRelayProxy relay = new FullRelayProxy(app, cam);
        String url = relay.formatPlayUrl();
        assertTrue(url, url.startsWith("tcpliveview://tcphandle="));
        boolean[] prepared = new boolean[1];
        int[] talk = {-1};
        IVideoPlayer[] player = new IVideoPlayer[1];
        IVideoPlayer.IPlaybackCallback cb = new IVideoPlayer.IPlaybackCallback() {
            public void onPlayerPrepared(IVideoPlayer pl) { prepared[0] = true; }
            public void onPlayerStatusChanged(IVideoPlayer pl, int st) {}
            public void onPlayerStatusChanged(IVideoPlayer pl, int st, int e) {}
            public void onPlayerBuffering(IVideoPlayer pl, boolean b) {}
            public void onPlayerRendering(IVideoPlayer pl, boolean b) {}
            public void onPlayerMagicZoomStatusChanged(boolean b) {}
            public void onPlayerTrackEnd(IVideoPlayer pl) {}
            public void onPlayerVideoSizeChanged(IVideoPlayer pl, int w, int h) {}
        };
        new LivePreviewVideoPlayer.GetVideoPlayerTask(cb, pl -> player[0] = pl).start();
        until(() -> player[0] != null);
        player[0].init();
        ((LivePreviewVideoPlayer) player[0]).setFullRelayProxy(relay);
        player[0].setUrl(app, url);
        until(() -> prepared[0]);
        assertTrue(player[0].start());
        until(player[0]::isRendering);
        Bitmap frame = player[0].captureFrame();
        assertTrue(frame.getWidth() > 0);
        relay.setCallback(new FullRelayProxy.FullRelayProxyCallback() {
            public void onAudioTalkStatusChanged(int result) { talk[0] = result; }
            public void onMessage(int type, int value) {}
        });
        relay.startAudioTalker(0);
        assertEquals(FullRelayProxy.FullRelayProxyCallback.AudioTalkStatus_Connecting, talk[0]);
        relay.stopAudioTalker();
        player[0].close();
    }

    @Test
    public void timelineSectionsAndEvents() throws Exception {
        CameraInfo cam = camera();
        long now = System.currentTimeMillis();
        LecamCloudDef.SectionInfo s = new LecamCloudDef.SectionInfo();
        s.llStartTime = now - 60000;
        s.llEndTime = now - 30000;
        s.szSectionId = "s1";
        CloudState.camera(cam.getSrcId()).sections.add(s);
        LecamCloudDef.EventInfo ev = new LecamCloudDef.EventInfo();
        ev.szType = "1";
        ev.llStartTime = now - 50000;
        ev.llEndTime = now - 40000;
        ev.szEventId = "e1";
        CloudState.camera(cam.getSrcId()).events.add(ev);
        List<TimelineSectionInfo> secs = new ArrayList<>();
        List<TimelineEventInfo> evs = new ArrayList<>();
        boolean[] done = new boolean[2];
        sdk.getTimelineSections(cam, 0, now, 100, "", new GetTimelineSectionListTask.GetTimelineSectionListCallback() {
            public boolean isContinue() { return true; }
            public void onCompleted(boolean result) { done[0] = true; }
            public void onReceivedData(List<TimelineSectionInfo> l) { secs.addAll(l); }
        });
        sdk.getTimelineEvents(cam, 0, now, 100, "", new GetTimelineEventListTask.GetTimelineEventListCallback() {
            public boolean isContinue() { return true; }
            public void onCompleted(boolean result) { done[1] = true; }
            public void onReceivedData(List<TimelineEventInfo> l) { evs.addAll(l); }
        });
        until(() -> done[0] && done[1]);
        assertEquals(1, secs.size());
        assertEquals(now - 60000, secs.get(0).getStartTime());
        assertEquals(1, evs.size());
        assertEquals(EventInfo.EventType.Motion, evs.get(0).getEventType());
    }

    List<VideoClipInfo> clips(CameraInfo cam) throws Exception {
        List<VideoClipInfo> clips = new ArrayList<>();
        boolean[] done = new boolean[1];
        sdk.getTimelineClips(cam, new GetFavoriteInfoTask.GetSavedTimelineClipsCallback() {
            public boolean isContinue() { return true; }
            public void onCompleted(boolean result) { done[0] = true; }
            public void onReceivedData(List<VideoClipInfo> l) { clips.addAll(l); }
        });
        until(() -> done[0]);
        return clips;
    }

    @Test
    public void clipsMakeListRemoveAndStorage() throws Exception {
        CameraInfo cam = paid(camera());
        long now = System.currentTimeMillis();
        LecamCloudDef.SectionInfo s = new LecamCloudDef.SectionInfo(); // the camera recorded to the cloud
        s.llStartTime = now - 90000;
        s.llEndTime = now - 30000;
        CloudState.camera(cam.getSrcId()).sections.add(s);
        assertEquals(0, run(() -> sdk.makeTimelineClips(cam, "clip", now - 60000, now - 30000)).getCode());
        List<VideoClipInfo> clips = clips(cam);
        assertEquals(1, clips.size());
        assertEquals("clip.mp4", clips.get(0).getFileName());
        assertEquals(30, run(() -> sdk.getCloudStorageInfo(cam)).getUsedSize());
        assertEquals(0, run(() -> sdk.removeTimelineClips(cam, clips.get(0))).getCode());
        assertEquals(0, clips(cam).size());
    }

    @Test
    public void sdCardSectionsAndFormat() throws Exception {
        CameraInfo cam = camera();
        long now = System.currentTimeMillis();
        TimelineDef.SectionInfo sd = new TimelineDef.SectionInfo();
        sd.llStartTime = now - 10000;
        sd.llEndTime = now - 5000;
        CloudState.camera(cam.getSrcId()).sdSections.add(sd);
        List<SDCardSectionInfo> sds = new ArrayList<>();
        boolean[] done = new boolean[1];
        sdk.getSDCardSections(app, cam, 0, now, new GetSDCardSectionListTask.GetSDCardSectionListCallback() {
            public void onReceivedData(List<SDCardSectionInfo> l) { sds.addAll(l); }
            public boolean isContinue() { return true; }
            public void onCompleted(boolean result) { done[0] = true; }
        });
        until(() -> done[0]);
        assertEquals(1, sds.size());
        assertTrue(run(() -> sdk.formatSDCard(cam)));
        assertEquals(0, CloudState.camera(cam.getSrcId()).sdSections.size());
    }

    @Test
    public void wifiListAndSetOverXmpp() throws Exception {
        CameraInfo cam = camera();
        assertEquals(0, (int) run(() -> sdk.sendWiFiAccountToCamera(cam, new WifiAccountInfo("", "home", "", "pw"))));
        assertEquals(0, (int) run(() -> sdk.sendWiFiAccountToCamera(cam, new WifiAccountInfo("", "office", "", "pw"))));
        GetCameraWiFiListResult wl = run(() -> sdk.getCameraWiFiList(cam));
        assertEquals(0, wl.getCode());
        assertEquals(2, wl.getWiFiList().size());
        assertEquals("office", wl.getWiFiList().get(1).getSsid());
        assertEquals(1, wl.getWiFiList().get(1).getConnected());
        assertEquals(0, wl.getWiFiList().get(0).getConnected());
    }

    @Test
    public void ptzMoveAndPosition() throws Exception {
        CameraInfo cam = camera();
        assertEquals(0, (int) run(() -> sdk.doPtzOnce(cam, 2)));
        assertEquals(0, (int) run(() -> sdk.doPtzOnce(cam, 3)));
        PtzPositionInfo pos = run(() -> sdk.getPtzPosition(cam)).getPtzPositionInfo();
        assertEquals(1, pos.getPan());
        assertEquals(1, pos.getTilt());
    }

    /** The text a QR code bitmap carries (unset modules are transparent, as shown over a white view). */
    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] >>> 24 == 0 ? 0xffffffff : 0xff000000;
        }
        RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Starts a blocking add on a worker thread; returns once the task waits (for the scan or the camera). */
    static Future<AddCameraResult> adding(Callable<AddCameraResult> add) throws Exception {
        Thread[] t = new Thread[1];
        Future<AddCameraResult> f = BG.submit(() -> {
            t[0] = Thread.currentThread();
            return add.call();
        });
        until(() -> f.isDone() || t[0] != null && t[0].getState() == Thread.State.TIMED_WAITING);
        return f;
    }

    AddCameraResult bound(Future<AddCameraResult> f, String id) throws Exception {
        LeCam.BindWiredCameraInfo(id, user, CloudState.findAccount(user).shortToken, "k");
        until(f::isDone);
        return f.get();
    }

    @Test
    public void addCameraByQrCode() throws Exception {
        QRCodeInfo qr = new QRCodeInfo("l1", "home", "pw", QRCodeInfo.SecurityType.values()[0]);
        qr.setEncryptType(true);
        Object[] got = new Object[2];
        Future<AddCameraResult> f = adding(() -> sdk.addCameraByQrCode(qr, 400, 400, (c, bitmaps) -> {
            got[0] = bitmaps;
            got[1] = c;
        }));
        Bitmap[] bitmaps = (Bitmap[]) got[0];
        assertEquals(400, bitmaps[0].getWidth());
        String text = CipherUtils.decrypt(decode(bitmaps[bitmaps.length - 1]));
        assertTrue(text, text.contains("\nhome\n"));
        String id = cameraId(); // the camera joins before the user confirms it heard the code
        LeCam.BindWiredCameraInfo(id, user, CloudState.findAccount(user).shortToken, "k");
        until(() -> P2pManager.isCameraOnline(id)); // after the "insert" message
        ((AddCameraByQrCodeTask.IAddCameraByQrCodeController) got[1]).onCameraScannedQrCode();
        until(f::isDone);
        assertEquals(id, f.get().getDeviceId());
        assertEquals(0, f.get().getCode());
    }

    static byte[] smartLinkRoute() throws Exception {
        Field sender = SmartLinkManager.class.getDeclaredField("sender");
        Field route = com.arcsoft.slink.Sender.class.getDeclaredField("routeInfo");
        sender.setAccessible(true);
        route.setAccessible(true);
        return (byte[]) route.get(sender.get(SmartLinkManager.getInstance()));
    }

    Future<AddCameraResult> smartLink() throws Exception {
        return adding(() -> sdk.addCameraBySmartLink(new SmartLinkInfo("home", "wifipw", "l1", QRCodeInfo.SecurityType.WPA2, 1, 1)));
    }

    @Test
    public void addCameraBySmartLink() throws Exception {
        Future<AddCameraResult> f = smartLink();
        assertEquals("wifipw", new String(smartLinkRoute())); // what the pairing broadcast carries
        String id = cameraId();
        assertEquals(id, bound(f, id).getDeviceId());
        assertEquals(0, f.get().getCode());
    }

    @Test
    public void shareCameraToAnotherUser() throws Exception {
        CameraInfo cam = camera();
        String other = fresh("o") + "@mail.test";
        assertEquals(0, run(() -> sdk.register(other, "pw2", false)).getCode());
        Object[] got = new Object[2];
        sdk.shareCameraToUsers(cam.getSrcId(), new String[]{other}, "0-24", r -> got[0] = r);
        until(() -> got[0] != null);
        sdk.ShareCameraGetShareList(cam.getSrcId(), u -> got[1] = u);
        until(() -> got[1] != null);
        assertEquals(other, ((List<?>) got[1]).get(0));
        run(() -> { sdk.logout(); return null; });
        assertEquals(0, run(() -> sdk.login(other, "pw2")).getCode());
        assertEquals(cam.getSrcId(), run(() -> sdk.getCameraList()).getCameraList().get(0).getSrcId());
        until(() -> P2pManager.isCameraOnline(cam.getSrcId()));
        offline(cam); // a friend's camera goes offline too
        assertFalse(P2pManager.isCameraOnline(cam.getSrcId()));
    }

    @Test
    public void notificationRegistration() throws Exception {
        assertEquals(0, run(() -> sdk.registerNotificationService(app, "sender", true)).getCode());
        assertTrue(UPNS.devices.containsValue("sender"));
        assertEquals(0, run(() -> sdk.unregisterNotificationService(app)).getCode());
    }

    // ---- the rules and error paths the jobs rest on

    @Test
    public void loginWithTokenReturnsOnEveryOutcome() throws Exception {
        String token = CloudState.findAccount(user).token;
        assertEquals(4111, run(() -> sdk.loginWithToken(user, token)).getCode());
        for (int i = 0; i < 50; i++) { // the login thread often ends before the caller waits
            run(() -> { sdk.logout(); return null; });
            assertNotEquals(0, run(() -> sdk.loginWithToken(user, "bad")).getCode());
        }
        assertEquals(0, run(() -> sdk.loginWithToken(user, token)).getCode());
        assertEquals(0, run(() -> sdk.getCameraList()).getCode());
    }

    @Test
    public void addingACameraOfAnotherAccountIsRefused() throws Exception {
        String other = fresh("o") + "@mail.test";
        assertEquals(0, run(() -> sdk.register(other, "pw2", false)).getCode());
        String id = cameraId();
        LeCam.BindWiredCameraInfo(id, other, CloudState.findAccount(other).shortToken, "k");
        AddCameraResult r = bound(smartLink(), id);
        assertEquals(4106, r.getCode());
        assertEquals(other, r.getAddByAnotherAccount());
        assertEquals(0, run(() -> sdk.getCameraList()).getCameraList().size());
    }

    @Test
    public void cameraCallsRefusedWhenCameraOfflineOrLoggedOut() throws Exception {
        CameraInfo cam = camera();
        offline(cam);
        assertFalse(P2pManager.isCameraOnline(cam.getSrcId()));
        assertEquals(4110, (int) run(() -> sdk.doPtzOnce(cam, 2)));
        run(() -> { sdk.logout(); return null; });
        assertEquals(4102, (int) run(() -> sdk.doPtzOnce(cam, 2)));
        boolean[] shown = new boolean[1];
        QRCodeInfo qr = new QRCodeInfo("l1", "home", "pw", QRCodeInfo.SecurityType.WPA2);
        assertEquals(4102, run(() -> sdk.addCameraByQrCode(qr, 400, 400, (ctl, b) -> shown[0] = true)).getCode());
        assertFalse(shown[0]);
    }
}
