// Stand-in state behind the arcsoft stand-ins (CoreCloudAPI, LecamCloudAPI, LeCam, Setting, P2PWrapper,
// TCPBufferProxy): the camera cloud and the camera devices are not rebuilt. Accounts, cameras (settings,
// timeline sections, events, clips, SD card, Wi-Fi, PTZ position) and shares are kept in memory, so each
// call returns what earlier calls put there. A test plays the camera's own part (binding itself, recording
// sections and events) by calling LeCam.BindWiredCameraInfo and filling the public lists of a Camera.
// As the real cloud does, it speaks to the app's back end (the platform) where the app's settings
// wohome.http and wohome.host point: to open a platform user's account and to tell it of binds. Saved
// clips' files are served over HTTP on that host.
package com.arcsoft;

import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.AlarmBuzz;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.arcsoft.esd.Profile;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class CloudState {
    public static final int OK = 0;
    public static final int ERR_INVALID = 20001;
    public static final int ERR_EXISTS = 20002;
    public static final int ERR_NOT_FOUND = 20003;
    public static final int ERR_PASSWORD = 20004;
    public static final int ERR_TOKEN = 20005;
    public static final int ERR_CHECK_CODE = 20006;
    public static final int ERR_OFFLINE = 20007;
    public static final int ERR_NO_SERVICE = 20008;

    public static class Account {
        public String email;
        public String mobile;
        public String password;
        public String unifiedId;
        public String userName;
        public String token;
        public String shortToken;
        public long userId;
        public int subscribe;
        /** The platform user the account was opened for (null for the cloud's own sign-ups). */
        public String openId;

        public String loginName() {
            return email != null && email.length() > 0 ? email : mobile;
        }
    }

    public static class Camera {
        public final DeviceInfo device = new DeviceInfo();
        public String owner;
        public Profile profile = new Profile();
        public final List<LecamCloudDef.SectionInfo> sections = new ArrayList<LecamCloudDef.SectionInfo>();
        public final List<LecamCloudDef.EventInfo> events = new ArrayList<LecamCloudDef.EventInfo>();
        public final List<CoreCloudDef.CoreFileInfo> clips = new ArrayList<CoreCloudDef.CoreFileInfo>();
        public final List<TimelineDef.SectionInfo> sdSections = new ArrayList<TimelineDef.SectionInfo>();
        public final List<TimelineDef.EventInfo> sdEvents = new ArrayList<TimelineDef.EventInfo>();
        public long sdTotalSize = 32L * 1024 * 1024 * 1024;
        public long sdUsedSize;
        public final JSONArray wifi = new JSONArray();
        public int pan;
        public int tilt;
        public final Map<String, String> shares = new LinkedHashMap<String, String>();
        public boolean publicShare;
    }

    public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    public static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    /** Check codes "sent" to a phone or account (what the SMS would carry). */
    public static final Map<String, String> checkCodes = new HashMap<String, String>();
    public static String productKey;
    public static String region = "memory";

    // The app side the cloud pushes to.
    public static P2PWrapper p2pWrapper;
    public static P2PWrapperCallback p2pCallback;
    public static Account p2pAccount;
    public static TCPBufferCallback websocketCallback;

    private static long nextId = 1;
    private static HttpServer files;
    private static final ExecutorService camerasThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "StandInCameras");
            t.setDaemon(true);
            return t;
        }
    });

    private CloudState() {
    }

    public static synchronized long nextId() {
        return nextId++;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static synchronized Account findAccount(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equalsIgnoreCase(a.email) || name.equals(a.mobile) || name.equals(a.unifiedId)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account accountByToken(String token) {
        if (token == null || token.length() == 0) {
            return null;
        }
        for (Account a : accounts.values()) {
            // an account the app server made answers to its "dc_" password as a token too
            if (token.equals(a.token) || token.equals(a.shortToken) || token.startsWith("dc_") && token.equals(a.password)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Camera camera(String srcId) {
        return srcId == null ? null : cameras.get(srcId);
    }

    /** Cameras the account owns, then those shared to it. */
    public static synchronized List<Camera> camerasOf(Account account) {
        List<Camera> list = new ArrayList<Camera>();
        if (account != null) {
            for (Camera c : cameras.values()) {
                if (account.unifiedId.equals(c.owner)) {
                    list.add(c);
                }
            }
            for (Camera c : cameras.values()) {
                if (!account.unifiedId.equals(c.owner) && c.shares.containsKey(account.loginName())) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    public static synchronized Camera newCamera(String srcId, Account owner) {
        Camera c = new Camera();
        c.owner = owner.unifiedId;
        DeviceInfo d = c.device;
        d.sDeviceID = srcId;
        d.sDid = srcId;
        d.sDeviceName = "Camera " + srcId.substring(Math.max(0, srcId.length() - 4));
        d.iDeviceStatus = 1;
        // A cloud-recording service is bought: a new camera has none (the stand-in answers unpaid).
        d.iServiceID = 0;
        d.sServiceName = "";
        d.iDVRDays = 0;
        d.iStatus = 0;
        d.sTimeZone = "Asia/Shanghai";
        d.sRegion = region;
        d.sOnlineStatus = "available";
        d.sModelId = "";
        d.sShareId = "";
        d.iShareStatus = 0;
        d.sCreateTime = String.valueOf(System.currentTimeMillis() / 1000);
        d.sComment = "['FEATURE':16,'HWDID':'" + srcId + "','HW':'']";
        LECAM_RelayIPInfo relay = new LECAM_RelayIPInfo();
        relay.channelName = "720p";
        relay.relayHost = "relay";
        relay.relayPort = "50921";
        d.cRelayIPList = new LECAM_RelayIPInfo[]{relay};
        d.sSettingValues = "{\"mechicalShutter\":\"On\"}";
        d.sSupportValues = "{\"sdCard\":\"1\",\"fullDuplexTalk\":\"1\",\"webSocket\":\"0\"}";
        d.sProductKey = productKey;
        c.profile.sTitle = d.sDeviceName;
        c.profile.sTimeZone = d.sTimeZone;
        c.profile.sSelfDefine = "";
        c.profile.sGeneralSelfDefine = "";
        c.profile.sWifiNetWork = "";
        c.profile.cAlarmBuzz = new AlarmBuzz();
        cameras.put(srcId, c);
        return c;
    }

    /** P2P id of a camera as the account that sees it: owner login name, then the camera id. */
    public static synchronized String fullId(Camera camera) {
        Account owner = accounts.get(camera.owner);
        String name = owner != null ? owner.loginName() : "";
        return name.replaceAll("@", "\\\\40") + "/" + camera.device.sDeviceID;
    }

    /** This machine's address the app's back end listens on: the app's setting wohome.host (the loopback address unset). */
    static String host() {
        return System.getProperty("wohome.host", InetAddress.getLoopbackAddress().getHostAddress());
    }

    /** A request to the app's back end (the platform); returns its JSON reply. */
    static JSONObject platform(String method, int port, String pathAndQuery, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("wohome.http", "http://") + host() + ":" + port + pathAndQuery).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /**
     * The platform's user logs in with its openId and "dc_" + its back-end token: when the back end
     * confirms the token is that user's, the user's account is opened (or its password follows the
     * token); otherwise null.
     */
    public static Account platformAccount(String openId, String password) {
        try {
            if (password == null || !password.startsWith("dc_") || platform("GET", 9080, "/wohome/oauth2/check_token?access_token="
                    + URLEncoder.encode(password.substring(3), "UTF-8") + "&openId=" + URLEncoder.encode(openId, "UTF-8"), null).optInt("ecode", -1) != 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        synchronized (CloudState.class) {
            Account a = findAccount(openId);
            if (a == null) {
                a = new Account();
                a.email = openId;
                a.openId = openId;
                a.userId = nextId();
                a.unifiedId = "uid" + a.userId;
                accounts.put(a.unifiedId, a);
            }
            a.password = password;
            return a;
        }
    }

    /** Tells the platform a camera was bound to its user (flag "new") or unbound ("del"); the back end keeps its last 12 characters. */
    public static void tellPlatform(Account owner, String srcId, String flag) {
        if (owner == null || owner.openId == null) {
            return; // not a platform user
        }
        try {
            platform("POST", 9081, "/stub/device/bind", new JSONObject().put("flag", flag).put("openId", owner.openId)
                    .put("devId", srcId.substring(Math.max(0, srcId.length() - 12))).put("devStyle", "closeli.ipcam.01").toString());
        } catch (Exception e) {
            // the platform is not reached: it keeps what it had
        }
    }

    /** Where a saved clip's file is fetched: the cloud's file server, started on first use. */
    public static synchronized String fileUrl(String fileId) throws IOException {
        if (files == null) {
            files = HttpServer.create(new InetSocketAddress(host(), 0), 0);
            files.createContext("/file/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] body = clipFile(exchange.getRequestURI().getPath().substring("/file/".length()));
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                    if (body != null) {
                        exchange.getResponseBody().write(body);
                    }
                    exchange.close();
                }
            });
            files.start();
        }
        return "http://" + host() + ":" + files.getAddress().getPort() + "/file/" + fileId;
    }

    /** A saved clip's file (no video is made here: it names the camera, the clip and its recorded length), or null. */
    static synchronized byte[] clipFile(String fileId) {
        for (Camera c : cameras.values()) {
            for (CoreCloudDef.CoreFileInfo f : c.clips) {
                if (f.szFileID.equals(fileId)) {
                    return (f.szDeviceID + " " + f.szFileName + " " + f.llDuration + " ms\n").getBytes();
                }
            }
        }
        return null;
    }

    /** Runs on the cameras' thread after the given delay, in order. */
    public static void later(final long delayMs, final Runnable r) {
        camerasThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.MILLISECONDS.sleep(delayMs);
                } catch (InterruptedException e) {
                    return;
                }
                r.run();
            }
        });
    }

    /** Pushes a cloud message (insert, delete, ...) to the app over P2P, if that account is logged in. */
    public static void pushToAccount(final Account account, final String message) {
        later(300, new Runnable() {
            @Override
            public void run() {
                P2PWrapperCallback cb = p2pCallback;
                if (cb != null && account != null && account == p2pAccount) {
                    cb.CBHandleMessageEvent(p2pWrapper, "cloud", message, false, message.length());
                }
            }
        });
    }

    /** Tells the logged-in app that its cameras are online (P2P user event 0x0001). */
    public static void announceOnline(final Account account) {
        later(0, new Runnable() {
            @Override
            public void run() {
                P2PWrapperCallback cb = p2pCallback;
                if (cb == null || account == null || account != p2pAccount) {
                    return;
                }
                for (Camera c : camerasOf(account)) {
                    if ("available".equalsIgnoreCase(c.device.sOnlineStatus)) {
                        cb.CBHandleUserEvent(p2pWrapper, fullId(c), 0x0001);
                    }
                }
            }
        });
    }

    /**
     * The camera's answer to an XMPP message sent to it: msgContent carries request, subRequest,
     * responseRequest and value; the reply echoes request and responseRequest, puts the sub-request in
     * responseSubRequest and the result code in response.
     */
    public static String answer(String srcId, String message) {
        try {
            Camera camera = camera(srcId);
            JSONObject content = new JSONObject(message).getJSONObject("msgContent");
            int request = content.optInt("request");
            int sub = content.optInt("subRequest");
            JSONObject reply = new JSONObject();
            reply.put("request", request);
            reply.put("responseRequest", content.optInt("responseRequest"));
            reply.put("responseSubRequest", sub);
            int code = OK;
            if (camera == null) {
                code = ERR_NOT_FOUND;
            } else {
                synchronized (CloudState.class) {
                    if (request == 0x700 && sub == 0x10) {
                        reply.put("value", new JSONArray(camera.wifi.toString()));
                    } else if (request == 0x701 && sub == 0x11) {
                        JSONObject set = content.optJSONObject("value");
                        JSONArray list = new JSONArray();
                        for (int i = 0; i < camera.wifi.length(); i++) {
                            JSONObject w = camera.wifi.getJSONObject(i);
                            if (set == null || !set.optString("ssid").equals(w.optString("ssid"))) {
                                w.put("connected", 0);
                                list.put(w);
                            }
                        }
                        if (set != null) {
                            JSONObject w = new JSONObject();
                            w.put("bssid", set.optString("bssid"));
                            w.put("ssid", set.optString("ssid"));
                            w.put("encryption", set.optString("encryption"));
                            w.put("signal", 100);
                            w.put("connected", 1);
                            list.put(w);
                            camera.profile.sWifiNetWork = set.optString("ssid");
                        }
                        while (camera.wifi.length() > 0) {
                            camera.wifi.remove(0);
                        }
                        for (int i = 0; i < list.length(); i++) {
                            camera.wifi.put(list.get(i));
                        }
                    } else if (request == 0x700 && sub == 0x51) {
                        reply.put("value", new JSONArray().put(camera.pan).put(camera.tilt));
                    } else if (request == 0x701 && sub == 0x51) {
                        JSONArray v = content.optJSONArray("value");
                        if (v != null && v.length() == 2) {
                            camera.pan = v.getInt(0);
                            camera.tilt = v.getInt(1);
                        }
                    } else if (request == 0x701 && sub == 0x05) {
                        int direction = content.optInt("value");
                        if (direction == 0) {
                            camera.pan = 0;
                            camera.tilt = 0;
                        } else if (direction == 1) {
                            camera.pan--;
                        } else if (direction == 2) {
                            camera.pan++;
                        } else if (direction == 3) {
                            camera.tilt++;
                        } else if (direction == 4) {
                            camera.tilt--;
                        }
                    } else if (request == 0x701 && sub == 0x57) {
                        camera.sdSections.clear();
                        camera.sdEvents.clear();
                        camera.sdUsedSize = 0;
                    }
                }
            }
            reply.put("response", code);
            JSONObject json = new JSONObject();
            json.put("msgCategory", "camera");
            json.put("msgContent", reply);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Answers an XMPP message on the cameras' thread through the P2P callback. */
    public static int sendToCamera(final String fullId, final String message) {
        final Camera camera = camera(fullId == null ? null : fullId.substring(fullId.lastIndexOf('/') + 1));
        if (camera == null || !"available".equalsIgnoreCase(camera.device.sOnlineStatus)) {
            return ERR_OFFLINE;
        }
        later(0, new Runnable() {
            @Override
            public void run() {
                String reply = answer(camera.device.sDeviceID, message);
                P2PWrapperCallback cb = p2pCallback;
                if (reply != null && cb != null) {
                    cb.CBHandleMessageEvent(p2pWrapper, fullId, reply, false, reply.length());
                }
            }
        });
        return OK;
    }

    /** Answers an XMPP message sent over the relay web socket. */
    public static int sendOverWebsocket(final String srcId, final String message) {
        final Camera camera = camera(srcId);
        if (camera == null || !"available".equalsIgnoreCase(camera.device.sOnlineStatus)) {
            return ERR_OFFLINE;
        }
        later(0, new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = answer(srcId, message);
                    TCPBufferCallback cb = websocketCallback;
                    if (reply != null && cb != null) {
                        JSONObject relay = new JSONObject();
                        relay.put("relayxmppmsg", reply);
                        relay.put("eventfrom", srcId);
                        cb.HandleTCPBufferCBCommon(relay.toString());
                    }
                } catch (Exception e) {
                    // not delivered
                }
            }
        });
        return OK;
    }
}
