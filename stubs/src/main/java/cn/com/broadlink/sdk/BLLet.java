/* Stand-in for the Broadlink device SDK entry point (cn.com.broadlink.sdk, not served by any registry).
 * The smart sockets are not rebuilt: this keeps them in memory. deviceConfig puts a socket on the Wi-Fi,
 * startProbe reports the sockets on the Wi-Fi (on the main looper, 1 s after the start, then every 3 s),
 * addDevice/removeDevice keep the app's own device list, and dnaControl gets or sets a socket's
 * power ("pwr"), timer tasks ("tmrtsk") and periodic tasks ("pertsk"). Tasks are kept, not run. */
package cn.com.broadlink.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLConfigParam;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.BLBaseResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLUpdateDeviceResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public final class BLLet {
    private static Context appContext;

    private BLLet() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static final class Controller {
        private static final String SOCKET_PID = "00000000000000000000000016270000";
        private static final int ERR_CONFIG = -1;
        private static final int ERR_NOT_ADDED = -3;
        private static final int ERR_PARAM = -4;

        /** A socket as the device itself holds it. */
        private static class Socket {
            String did;
            String mac;
            String name = "智能插座";
            int pwr;
            ArrayList<BLStdData.Value> tmrtsk = new ArrayList<BLStdData.Value>();
            ArrayList<BLStdData.Value> pertsk = new ArrayList<BLStdData.Value>();
        }

        private static final LinkedHashMap<String, Socket> sockets = new LinkedHashMap<String, Socket>();
        private static final LinkedHashMap<String, BLDNADevice> added = new LinkedHashMap<String, BLDNADevice>();
        private static final Set<String> scripts = new HashSet<String>();
        private static final Random random = new Random();
        private static Handler handler;
        private static boolean probing;
        private static BLDeviceScanListener scanListener;

        private Controller() {
        }

        /** Puts a socket waiting for Wi-Fi onto the network; one already on it and not yet added is reused. */
        public static synchronized BLBaseResult deviceConfig(BLDeviceConfigParam param) {
            if (param == null || TextUtils.isEmpty(param.getSsid())) {
                return new BLBaseResult(ERR_CONFIG, "no ssid");
            }
            for (Socket s : sockets.values()) {
                if (!added.containsKey(s.did)) {
                    return new BLBaseResult(0, "ok");
                }
            }
            String mac = String.format(Locale.US, "%012x", random.nextLong() & 0xffffffffffffL);
            socket("00000000000000000000" + mac, mac);
            return new BLBaseResult(0, "ok");
        }

        public static synchronized BLBaseResult downloadScript(String pid) {
            scripts.add(pid);
            return new BLBaseResult(0, "ok");
        }

        public static synchronized void startProbe() {
            if (probing) {
                return;
            }
            probing = true;
            handler().postDelayed(probeTask, 1000);
        }

        public static synchronized void stopProbe() {
            probing = false;
            handler().removeCallbacks(probeTask);
        }

        public static synchronized void setOnDeviceScanListener(BLDeviceScanListener listener) {
            scanListener = listener;
        }

        public static synchronized void addDevice(BLDNADevice device) {
            if (device == null || device.getDid() == null) {
                return;
            }
            added.put(device.getDid(), new BLDNADevice(device.getDid(), device.getMac(), device.getPid(), device.getName()));
            Socket s = socket(device.getDid(), device.getMac());
            if (device.getName() != null) {
                s.name = device.getName();
            }
        }

        public static synchronized void removeDevice(String did) {
            added.remove(did);
        }

        public static synchronized BLUpdateDeviceResult updateDeviceInfo(String did, String name, boolean lock) {
            BLUpdateDeviceResult result = new BLUpdateDeviceResult();
            BLDNADevice device = added.get(did);
            if (device == null) {
                result.setStatus(ERR_NOT_ADDED);
                result.setMsg("device not added");
                return result;
            }
            device.setName(name);
            sockets.get(did).name = name;
            result.setName(name);
            result.setMsg("ok");
            return result;
        }

        public static BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param) {
            return dnaControl(did, subDid, param, null);
        }

        public static synchronized BLStdControlResult dnaControl(String did, String subDid, BLStdControlParam param, BLConfigParam config) {
            BLStdControlResult result = new BLStdControlResult();
            if (!added.containsKey(did)) {
                result.setStatus(ERR_NOT_ADDED);
                result.setMsg("device not added");
                return result;
            }
            Socket s = sockets.get(did);
            boolean set = "set".equals(param.getAct());
            if (!set && !"get".equals(param.getAct())) {
                result.setStatus(ERR_PARAM);
                result.setMsg("unknown act");
                return result;
            }
            BLStdData data = new BLStdData();
            for (int i = 0; i < param.getParams().size(); i++) {
                String name = param.getParams().get(i);
                ArrayList<BLStdData.Value> in = set && i < param.getVals().size() ? param.getVals().get(i) : null;
                if (set && in == null) {
                    result.setStatus(ERR_PARAM);
                    result.setMsg("no value for " + name);
                    return result;
                }
                ArrayList<BLStdData.Value> out = new ArrayList<BLStdData.Value>();
                if ("pwr".equals(name)) {
                    if (set) {
                        s.pwr = Integer.parseInt(String.valueOf(in.get(0).getVal()));
                    }
                    out.add(new BLStdData.Value(s.pwr));
                } else if ("tmrtsk".equals(name) || "pertsk".equals(name)) {
                    ArrayList<BLStdData.Value> tasks = "tmrtsk".equals(name) ? s.tmrtsk : s.pertsk;
                    if (set) {
                        tasks.clear();
                        for (BLStdData.Value v : in) {
                            tasks.add(new BLStdData.Value(String.valueOf(v.getVal())));
                        }
                    }
                    for (BLStdData.Value v : tasks) {
                        out.add(new BLStdData.Value(v.getVal()));
                    }
                } else {
                    result.setStatus(ERR_PARAM);
                    result.setMsg("unknown param " + name);
                    return result;
                }
                data.getParams().add(name);
                data.getVals().add(out);
            }
            result.setMsg("ok");
            result.setData(data);
            return result;
        }

        private static Socket socket(String did, String mac) {
            Socket s = sockets.get(did);
            if (s == null) {
                s = new Socket();
                s.did = did;
                s.mac = mac;
                sockets.put(did, s);
            }
            return s;
        }

        private static Handler handler() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }

        /** Reports the sockets on the Wi-Fi, newest first, while probing lasts. */
        private static final Runnable probeTask = new Runnable() {
            @Override
            public void run() {
                ArrayList<Socket> found;
                synchronized (Controller.class) {
                    found = new ArrayList<Socket>(sockets.values());
                }
                for (int i = found.size() - 1; i >= 0; i--) {
                    BLDeviceScanListener listener;
                    BLDNADevice device;
                    boolean isNew;
                    synchronized (Controller.class) {
                        if (!probing || scanListener == null) {
                            break;
                        }
                        Socket s = found.get(i);
                        listener = scanListener;
                        device = new BLDNADevice(s.did, s.mac, SOCKET_PID, s.name);
                        isNew = !added.containsKey(s.did);
                    }
                    listener.onDeviceUpdate(device, isNew);
                }
                synchronized (Controller.class) {
                    if (probing) {
                        handler().postDelayed(this, 3000);
                    }
                }
            }
        };
    }
}
