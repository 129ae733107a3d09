/*
 * Loads the SDK's native libraries once per process, declares instance native methods, and turns
 * native callbacks into listener calls on a Looper thread. Native code calls postEventFromNative
 * with a weak reference to an engine, and that method posts a Message to the static EventHandler.
 * EventHandler.handleMessage unpacks the Message and calls the static OnRTMP2MP4Listener. Each
 * constructor loads the libraries if needed and rebuilds the handler, so the handler and listener
 * are shared by all instances and belong to whichever instance set them last.
 */
package com.fenvavel.nativesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.annotations.CalledByNative;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class NativeSDKEngine {

    private static final String TAG = NativeSDKEngine.class.getName();

    /**
     * Default loader that resolves each name through System.loadLibrary, e.g. "cmsplayer" becomes
     * libcmsplayer.so. It is used by the constructor and whenever loadLibrariesOnce gets a null
     * loader.
     */
    private static final SdkLibLoader sLocalLibLoader = new SdkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            System.loadLibrary(libName);
        }
    };

    /**
     * Volatile flags written only under the class lock, so repeated constructions across threads
     * load and initialise only once.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static volatile boolean mIsNativeInitialized = false;
    /**
     * Static, and each constructor replaces it, so native events go to the handler, and Looper, of
     * the most recently created engine.
     */
    private static EventHandler mEventHandler;
    /**
     * Static, so one listener receives events for every engine; setting it on any instance
     * replaces it for all.
     */
    private static OnRTMP2MP4Listener mRtmp2MP4Listener;
    public static final int MSG_RTMP2MP4_IP = 1000;
    public static final int MSG_RTMP2MP4_IP_ERROR = 1001;
    public static final int MSG_RTMP2MP4_LAN = 1002;
    public static final int MSG_RTMP2MP4_LAN_ERROR = 1003;
    public static final int MSG_RTMP2MP4_INIT = 1004;
    public static final int MSG_RTMP2MP4_DOWNLOADING = 1005;
    public static final int MSG_RTMP2MP4_DOWN_ERROR = 1006;
    public static final int MSG_RTMP2MP4_RETRY = 1007;
    public static final int MSG_RTMP2MP4_START = 1008;
    public static final int MSG_RTMP2MP4_STOPPED = 1009;
    public static final int MSG_RTMP2MP4_ERROR = 1010;

    public interface OnRTMP2MP4Listener {
        void onRtmp2MP4Start();

        void onRtmp2MP4Stopped();

        void onRtmp2MP4Error();

        void onRtmp2MP4StatusChanged(int msgWhat, int status, long allSize, long downSize);
    }

    public NativeSDKEngine() {
        initSDK(sLocalLibLoader);
    }

    /**
     * Prefers the calling thread's Looper, so callbacks arrive on the thread that built the
     * engine. A thread without a Looper, such as a plain worker, falls back to the main Looper.
     */
    private void initSDK(SdkLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        initNativeOnce();

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * The class lock makes concurrent callers wait, so the three libraries load at most once and
     * in this order. If one load throws, the flag stays false and the next call starts again from
     * the first library.
     */
    public static void loadLibrariesOnce(SdkLibLoader libLoader) {
        synchronized (NativeSDKEngine.class) {
            if (!mIsLibLoaded) {
                if (libLoader == null)
                    libLoader = sLocalLibLoader;
                libLoader.loadLibrary("SDK_topvdn");
                libLoader.loadLibrary("cmsffmpeg");
                libLoader.loadLibrary("cmsplayer");
                mIsLibLoaded = true;
            }
        }
    }

    private static void initNativeOnce() {
        synchronized (NativeSDKEngine.class) {
            if (!mIsNativeInitialized) {
                // Only sets the flag; no native setup runs here.
                mIsNativeInitialized = true;
            }
        }
    }

    public void setOnRTMP2MP4Listener(OnRTMP2MP4Listener listener) {
        mRtmp2MP4Listener = listener;
    }

    /**
     * Called from native code with a WeakReference to an engine as weakThiz. A null reference, or
     * one whose engine has been collected, drops the event.
     */
    @CalledByNative
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        Log.i("NativeSDKEngine", "postEventFromNative what=" + what + " arg1=" + arg1 + " arg2=" + arg2);

        NativeSDKEngine sdk = (NativeSDKEngine) ((WeakReference) weakThiz).get();
        if (sdk == null) {
            return;
        }

        if (mEventHandler != null) {
            // The event is queued rather than run, so the listener is called later on the
            // handler's Looper thread, not on the native thread.
            Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mEventHandler.sendMessage(m);
        }

    }

    /**
     * Holder of two longs that reaches native code through the records list of
     * startDownloadRTMP2MP4.
     */
    public static class Record {
        public long st;
        public long et;
    }

    public native void send_smartconfig_wifi(String sMac, String sPwd, byte bEncType, String sResult, int iSize, short wType) throws IllegalStateException;

    public native int start_lyy_service(String sInit, String sRet, byte[] pbyLocalIP) throws IllegalStateException;

    public native void stop_lyy_service() throws IllegalStateException;


    public native boolean hasDownloadRTMP2MP4(String url, String filePath);

    public native void startDownloadRTMP2MP4(String url, String filePath, String cacheUrl, ArrayList<Record> records);

    public native void stopDownloadRTMP2MP4(String filePath, String name);


    private static class EventHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the engine alive.
         */
        private WeakReference<NativeSDKEngine> mWeakSdk;

        public EventHandler(NativeSDKEngine sdk, Looper looper) {
            super(looper);
            mWeakSdk = new WeakReference<NativeSDKEngine>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (mWeakSdk == null) {
                    return;
                }

                NativeSDKEngine engine = mWeakSdk.get();
                switch (msg.what) {
                    case MSG_RTMP2MP4_IP:
                    case MSG_RTMP2MP4_IP_ERROR:
                    case MSG_RTMP2MP4_LAN:
                    case MSG_RTMP2MP4_LAN_ERROR:
                    case MSG_RTMP2MP4_INIT:
                    case MSG_RTMP2MP4_DOWNLOADING:
                    case MSG_RTMP2MP4_DOWN_ERROR:
                    case MSG_RTMP2MP4_RETRY: {
                        // For status messages, obj must be an android.os.Bundle with "index" (int)
                        // and "total" and "size" (long); a missing key reads as 0.
                        Bundle bundle = (Bundle) msg.obj;
                        int status = bundle.getInt("index");
                        long allSize = bundle.getLong("total");
                        long downSize = bundle.getLong("size");
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4StatusChanged(msg.what, status, allSize, downSize);
                        }
                        break;
                    }
                    case MSG_RTMP2MP4_START: {
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4Start();
                        }
                        break;
                    }
                    case MSG_RTMP2MP4_STOPPED: {
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4Stopped();
                        }
                        break;
                    }
                    case MSG_RTMP2MP4_ERROR: {
                        if (mRtmp2MP4Listener != null) {
                            mRtmp2MP4Listener.onRtmp2MP4Error();
                        }
                        break;
                    }
                    // Unknown codes are logged and otherwise ignored.
                    default:
                        DebugLog.e(TAG, "Unknown message type " + msg.what);
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed so the Looper thread keeps running, e.g.
                // a ClassCastException when obj is not a Bundle or a NullPointerException when obj
                // is null.
                e.printStackTrace();
            }
        }
    }
}
