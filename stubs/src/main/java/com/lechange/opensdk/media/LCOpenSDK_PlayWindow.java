// Stand-in for the Lechange open SDK's play window (the SDK's player is native and not served). It puts
// a plain black view in the parent; a real-time play of an online camera in the stand-in cloud begins,
// any other ends with an error result. Snapshots and records are written as small files.
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

import java.io.FileOutputStream;

public class LCOpenSDK_PlayWindow {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ViewGroup mParent;
    private View mSurface;
    private int mIndex;
    private LCOpenSDK_EventListener mListener;
    private float mScale = 1.0f;
    private float mTranslateX;
    private float mTranslateY;
    /** Device id playing, or null. */
    public String playingDevice;
    public int playingStream;
    /** Record id playing back, or null. */
    public String playingRecord;
    public boolean audioOn;
    public String recordPath;

    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        mParent = parent;
        mIndex = index;
        mSurface = new View(context);
        mSurface.setBackgroundColor(Color.BLACK);
        parent.addView(mSurface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void uninitPlayWindow() {
        stopRtspReal();
        if (mParent != null && mSurface != null) {
            mParent.removeView(mSurface);
        }
        mParent = null;
        mSurface = null;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        mListener = listener;
    }

    public void openTouchListener() {
    }

    public void playRtspReal(String token, final String deviceId, String encryptKey, int channel, int streamType) {
        LCOpenSDK_Api.Device d = LCOpenSDK_Api.devices.get(deviceId);
        final boolean ok = token != null && d != null && d.online;
        if (ok) {
            playingDevice = deviceId;
            playingStream = streamType;
        }
        reportPlay(ok);
    }

    /** Tells the listener, on the main thread, whether play began. */
    private void reportPlay(final boolean ok) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_EventListener l = mListener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onPlayBegan(mIndex);
                } else {
                    l.onPlayerResult(mIndex, "1", 0);
                }
            }
        });
    }

    /** Plays one SD-card record of the camera; it begins only if the camera is online and has the record. */
    public void playRtspPlayback(String token, final String deviceId, String encryptKey, int channel, String recordId) {
        LCOpenSDK_Api.Device d = LCOpenSDK_Api.devices.get(deviceId);
        boolean found = false;
        if (token != null && d != null && d.online) {
            for (LCOpenSDK_Api.Channel c : d.channels) {
                for (LCOpenSDK_Api.Record r : c.records) {
                    if (c.channelId == channel && r.recordId.equals(recordId)) {
                        found = true;
                    }
                }
            }
        }
        final boolean ok = found;
        if (ok) {
            playingDevice = deviceId;
            playingRecord = recordId;
        }
        reportPlay(ok);
    }

    public void stopRtspPlayback() {
        playingRecord = null;
        stopRtspReal();
    }

    public void stopRtspReal() {
        playingDevice = null;
        audioOn = false;
        stopRecord();
    }

    public int playAudio() {
        if (playingDevice == null) {
            return 0;
        }
        audioOn = true;
        return 1;
    }

    public int stopAudio() {
        if (playingDevice == null) {
            return 0;
        }
        audioOn = false;
        return 1;
    }

    public int snapShot(String path) {
        if (playingDevice == null) {
            return 0;
        }
        Bitmap bmp = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        try {
            FileOutputStream out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            return 0;
        } finally {
            bmp.recycle();
        }
        return 1;
    }

    public int startRecord(String path) {
        if (playingDevice == null) {
            return 0;
        }
        try {
            new FileOutputStream(path).close();
        } catch (Exception e) {
            return 0;
        }
        recordPath = path;
        return 1;
    }

    public int stopRecord() {
        if (recordPath == null) {
            return 0;
        }
        recordPath = null;
        return 1;
    }

    public void doScale(float factor) {
        mScale = Math.max(1.0f, mScale * factor);
    }

    public float getScale() {
        return mScale;
    }

    public void doTranslate(float x, float y) {
        mTranslateX += x;
        mTranslateY += y;
    }
}
