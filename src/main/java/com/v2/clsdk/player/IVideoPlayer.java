package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * A camera video player: live view, timeline or clip playback.
 */
public interface IVideoPlayer {

    /**
     * Player events, reported to every added callback.
     */
    interface IPlaybackCallback {
        void onPlayerPrepared(IVideoPlayer player);

        void onPlayerStatusChanged(IVideoPlayer player, int status);

        void onPlayerStatusChanged(IVideoPlayer player, int status, int extra);

        void onPlayerBuffering(IVideoPlayer player, boolean isBuffering);

        void onPlayerRendering(IVideoPlayer player, boolean isRendering);

        void onPlayerMagicZoomStatusChanged(boolean isMagicZoom);

        void onPlayerTrackEnd(IVideoPlayer player);

        void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height);
    }

    /**
     * Receives the player once one is free.
     */
    interface IVideoPlayerCallback {
        void onGetPlayerInstance(IVideoPlayer player);
    }

    void init();

    void setUrl(Context context, String url);

    void setTimeline(Context context, String url, long[] timeline);

    void close();

    void setSurface(SurfaceHolder holder);

    void seekTo(int position);

    int getDuration();

    void setVolume(float leftVolume, float rightVolume);

    void pause();

    boolean start();

    int getStatus();

    boolean isRendering();

    void addCallback(IPlaybackCallback callback);

    void removeCallback(IPlaybackCallback callback);

    void setExternalData(byte[] msg, int value);

    float getLeftVolume();

    float getRightVolume();

    long getAudioOutputPointer();

    void setDisplayRect(int left, int top, int right, int bottom);

    int[] getAspectRatio();

    int getCurrentPosition();

    int getResolutionHeight();

    int getResolutionWidth();

    void setYUVBuffer(ByteBuffer yuvBuffer, int dataLen);

    Bitmap captureFrame();
}
