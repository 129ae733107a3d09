// Stand-in for the native media player (not served): it decodes nothing. prepareAsync reports
// prepared and a 1280x720 picture on the main thread, start reports rendering, captureFrame gives a
// blank frame of that size.
package com.arcsoft.MediaPlayer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class ArcMediaPlayer {
    public interface OnCompletionListener {
        void onCompletion(ArcMediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(ArcMediaPlayer mp);
    }

    public interface onMessageListener {
        boolean onMessage(ArcMediaPlayer mp, int info, int level);
    }

    public interface OnErrorListener {
        boolean onError(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(ArcMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(ArcMediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height);
    }

    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private onMessageListener messageListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnVideoSizeChangedListener sizeListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long startedAt;
    private int position;

    public static String getVersion() {
        return "stand-in";
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnMessageListener(onMessageListener l) {
        messageListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setDataSource(String url) {
        dataSource = url;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setAudioStreamType(int type) {
    }

    public void setVolume(float left, float right) {
    }

    public void setScreenOnWhilePlaying(boolean on) {
    }

    public void prepareAsync() {
        if (dataSource == null || dataSource.length() == 0) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(ArcMediaPlayer.this);
                }
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(ArcMediaPlayer.this, WIDTH, HEIGHT);
                }
            }
        });
    }

    public void start() {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        playing = true;
        startedAt = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && infoListener != null) {
                    infoListener.onInfo(ArcMediaPlayer.this, 900, 0);
                }
            }
        });
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        prepared = false;
        position = 0;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int msec) {
        position = msec;
        startedAt = System.currentTimeMillis();
    }

    public int getDuration() {
        return -1;
    }

    public int getCurrentPosition() {
        return playing ? position + (int) (System.currentTimeMillis() - startedAt) : position;
    }

    public int getVideoWidth() {
        return prepared ? WIDTH : 0;
    }

    public int getVideoHeight() {
        return prepared ? HEIGHT : 0;
    }

    /** 2 stands for 16:9. */
    public int getAspectRatio() {
        return prepared ? 2 : 0;
    }

    public Bitmap captureFrame(int format) {
        return playing ? Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888) : null;
    }
}
