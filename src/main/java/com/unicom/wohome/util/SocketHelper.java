/*
 * Manages one process-wide socket.io connection to the device server. getHttpsSingleton creates
 * the socket once. initWebSocket attaches the event handlers and connects, and loginSocket emits
 * Login with the app's token, openId and IMEI. Connection timeouts, login replies and device
 * pushes are forwarded to the registered SocketRspListeners, and DevInfo pushes also update the
 * matching entries of AppContext.devices in place. The handlers are kept in fields so that they
 * can be removed before re-registering and on closeConnection.
 */
package com.unicom.wohome.util;

import android.util.Log;

import com.common.app.bean.Device;
import com.common.app.bean.SocketPushDevInfo;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketHelper {
    /**
     * volatile lets the double-checked lock below see a fully built instance without locking on
     * every call.
     */
    private static volatile SocketHelper singleton;
    /**
     * Static and set only during first creation, so getSocket and reconnecte depend on
     * getHttpsSingleton having run first.
     */
    private static Socket socket;

    private SocketHelper() {
    }

    /**
     * Reads the field once outside the lock, then checks again inside it, so two threads cannot
     * create two sockets. The url is used only on the first creation; later calls ignore it.
     */
    public static SocketHelper getHttpsSingleton(String url) throws URISyntaxException {
        SocketHelper tempSocketHelper = singleton;
        if (tempSocketHelper == null) {
            synchronized (SocketHelper.class) {
                if (singleton == null) {
                    singleton = new SocketHelper();
                    IO.Options opts = new IO.Options();
                    // Lists websocket first and HTTP long-polling second.
                    opts.transports = new String[]{"websocket", "polling"};
                    // IO.socket only builds the client; the connection starts in initWebSocket.
                    socket = IO.socket(url, opts);
                }
            }
        }
        return singleton;
    }

    /**
     * 获取连接时的SSLContext
     *
     * @return SSLContext
     */
    public static SSLContext getSocketSSLContext() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            KLog.e("No such AlgorithmException");
        } catch (KeyManagementException e) {
            KLog.e("KyeManagementException");
            e.printStackTrace();
        }

        return sc;
    }

    /**
     * A copy-on-write list lets the socket handlers iterate it while other threads register or
     * remove listeners.
     */
    private List<SocketRspListener> listeners = new CopyOnWriteArrayList<>();
    private static final String RSP_TYPE_CONNECT = "onConnect";
    private static final String RSP_TYPE_CONNECT_ERROR = "onConnectError";
    private static final String RSP_TYPE_DISCONNECT = "onDisConnect";
    private static final String RSP_TYPE_LOGIN = "onLoginRsp";
    /**
     * The public respType values let listeners tell a config push from a status push.
     */
    public static final String RSP_TYPE_DEV_CONFIG= "onDevConfig";
    public static final String RSP_TYP_DEV_INFO = "onDevInfo";

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void registerOnSocketRspListener(SocketRspListener listener) {
        // No duplicate check: a listener added twice is called twice for each event.
        listeners.add(listener);
    }

    /**
     * 取消注册监听器
     *
     * @param listener
     */
    public void unRegisterOnSocketRspListener(SocketRspListener listener) {
        // remove drops only the first occurrence, so a listener added twice needs two calls.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 重新连接
     */
    public void reconnecte() {
        // Registers new handlers and connects, then sends Login. The socket.io client buffers the
        // emit until the connection opens. initWebSocket first removes the handlers it set before.
        initWebSocket(socket);
        loginSocket(socket);
    }

    /**
     * Returns null until getHttpsSingleton has run.
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * 登录socket
     *
     * @param socket
     */
    private void loginSocket(Socket socket) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a missing token or id is
            // left out of the Login payload.
            jsonObject.put("access_token", App.token);
            jsonObject.put("openId", App.opendid);
            jsonObject.put("imei", App.phone_imei);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        socket.emit("Login", jsonObject);
    }

    public interface SocketRspListener {

        /**
         * respType is one of the RSP_TYPE constants, and response is the first event argument as
         * text.
         */
        void onSocketResponse(String respType, String response);
    }

    /**
     * The null check on onConnect detects an earlier call. Removing the old handlers first keeps
     * repeated calls from stacking duplicate handlers on the shared socket.
     */
    public void initWebSocket(final Socket socket) {
        if (onConnect != null) {
            socket.off("connect", onConnect);
            socket.off("reconnecting", onReconnecting);
            socket.off("reconnect", onReConnect);
            socket.off("disconnect", onDisconnect);
            socket.off("connect_timeout", onConnectError);
            socket.off("LoginResp", onLoginResp);
            socket.off("DevConfig", onDevConfig);
            socket.off("DevInfo", onDevInfo);
        }
        /** 已经连接 */
        onConnect = new Emitter.Listener() {
            public void call(final Object... args) {
                // Only logs; the connect event is not forwarded to listeners.
                if (args.length > 0) {
                    KLog.json("connected", args[0].toString());
                    Log.i("websocket", "connected---" + args[0].toString());
                }
            }
        };
        /** 正在重新连接 */
        onReconnecting = new Emitter.Listener() {
            public void call(final Object... args) {
                KLog.json("reConnecting", args[0].toString());
                Log.i("websocket", "reConnecting---" + args[0].toString());
            }
        };
        /** 重连成功 */
        onReConnect = new Emitter.Listener() {
            public void call(final Object... args) {
                KLog.json("reConnected", args[0].toString());
                Log.i("websocket", "reConnected---" + args[0].toString());
                // Login is sent again after every automatic reconnect.
                loginSocket(socket);
            }
        };
        /** 连接断开 */
        onDisconnect = new Emitter.Listener() {
            public void call(final Object... args) {
                if (args.length > 0) {
                    KLog.json("onDisconnect", args[0].toString());
                    Log.i("websocket", "onDisconnect---" + args[0].toString());

                }
            }
        };

        /** 连接异常 */
        onConnectError = new Emitter.Listener() {
            public void call(final Object... args) {
                if (args.length > 0) {
                    KLog.json(RSP_TYPE_CONNECT_ERROR, args[0].toString());
                    Log.i("websocket", "onConnectError---" + args[0].toString());
                    // Only connect_timeout is bound to this handler, so listeners get
                    // RSP_TYPE_CONNECT_ERROR for timeouts alone.
                    for (SocketRspListener listener : listeners) {
                        listener.onSocketResponse(RSP_TYPE_CONNECT_ERROR, args[0].toString());
                    }
                }
            }
        };

        /** 登录响应 */
        onLoginResp = new Emitter.Listener() {
            public void call(final Object... args) {
                if (args.length > 0) {
                    KLog.json("onLoginResp", args[0].toString());
                    Log.i("websocket", "onLoginResp---" + args[0].toString());
                    // Raises the app-wide config flag for other code to act on, then notifies the
                    // listeners.
                    App.deviceConfigUpdated=true;
                    for (SocketRspListener listener : listeners) {
                        listener.onSocketResponse(RSP_TYPE_LOGIN, args[0].toString());
                    }
                }
            }
        };

        /** 服务器推送的配置消息 */
        onDevConfig = new Emitter.Listener() {
            public void call(final Object... args) {
                if (args.length > 0) {
                    KLog.json(RSP_TYPE_DEV_CONFIG, args[0].toString());
                    Log.i("websocket", "onDevConfig---" + args[0].toString());
                    App.deviceConfigUpdated=true;
                    for (SocketRspListener listener : listeners) {
                        listener.onSocketResponse(RSP_TYPE_DEV_CONFIG, args[0].toString());
                    }
                }
            }
        };

        /** 服务器推送的状态消息 */
        onDevInfo = new Emitter.Listener() {
            public void call(final Object... args) {
                if (args.length > 0) {
                    KLog.json(RSP_TYP_DEV_INFO, args[0].toString());
                    Log.i("websocket", "onDevInfo---" + args[0].toString());
                    // The device list is updated before the listeners are called, so a listener
                    // reading AppContext.devices sees the new state.
                    SocketPushDevInfo socketPushDevInfo = JsonUtil.objectFromJson(args[0].toString(),
                            SocketPushDevInfo.class);
                    //处理服务器推送的实时状态消息
                    updateDevicesInfo(socketPushDevInfo);
                    for (SocketRspListener listener : listeners) {
                        listener.onSocketResponse(RSP_TYP_DEV_INFO, args[0].toString());
                    }
                }
            }
        };
        // Every handler is registered before connect, so no early event arrives without one.
        socket.on("connect", onConnect);// 连接成功
        socket.on("reconnect", onReConnect);//重连
        socket.on("reconnecting", onReconnecting);//正在连接
        socket.on("disconnect", onDisconnect);//断开连接
        socket.on("connect_timeout", onConnectError);//连接错误
        socket.on("LoginResp", onLoginResp);//登入响应
        socket.on("DevConfig", onDevConfig);//服务端注册/配置变更
        socket.on("DevInfo", onDevInfo);//服务端状态变更
        socket.connect();//连接
    }

    private Emitter.Listener onConnect;
    private Emitter.Listener onReConnect;
    private Emitter.Listener onReconnecting;
    private Emitter.Listener onDisconnect;
    private Emitter.Listener onConnectError;
    private Emitter.Listener onLoginResp;
    private Emitter.Listener onDevConfig;
    private Emitter.Listener onDevInfo;

    /**
     * Removes the handlers and disconnects but keeps the singleton, the socket and the listeners.
     * reconnecte can later re-register the handlers and connect again.
     */
    public void closeConnection() {
        if (socket != null) {
            socket.off("connect", onConnect);
            socket.off("reconnecting", onReconnecting);
            socket.off("reconnect", onReConnect);
            socket.off("disconnect", onDisconnect);
            socket.off("connect_timeout", onConnectError);
            socket.off("LoginResp", onLoginResp);
            socket.off("DevConfig", onDevConfig);
            socket.off("DevInfo", onDevInfo);
            socket.disconnect();
        }
    }

    /**
     * 根据接收到的广播类型以及状态变更广播更新设备状态和信息
     *
     * @param socketPushDevInfo 状态变更对象
     */
    public static void updateDevicesInfo(SocketPushDevInfo socketPushDevInfo) {
        // The flag is set even when the push is null or matches no device.
        App.deviceInfoUpdated = true;
        if (socketPushDevInfo != null) {
            for (Device device : AppContext.devices) {
                // Every device whose id matches is updated in place, not just the first match.
                if (device.getDevId().equals(socketPushDevInfo.getDevId())) {
                    //datapoints可能为null，判断后再更新
                    if (socketPushDevInfo.getDatapoints() != null){
                        device.setDatapoints(socketPushDevInfo.getDatapoints());
                    }
                    // Status, update time and alarm count are always overwritten, even when the
                    // push leaves them empty.
                    device.setStatus(socketPushDevInfo.getStatus());
                    device.setUpdate(socketPushDevInfo.getUpdate());
                    device.setAlarmTimes(socketPushDevInfo.getAlarmTimes());
                    device.setDeviceInfoUpdated(true);
                }
            }
        }
    }
}
