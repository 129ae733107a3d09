/*
 * Plays, pauses, resumes and releases recordings by forwarding each call to the PlayerBinder of a
 * bound AudioPlayerService. The constructor only starts an asynchronous bind. The binder field is
 * filled when the connection reports connected, and play, resume and pause use it without a null
 * check, so they need the connection to be established first. release stops playback in the
 * service and then unbinds.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldabex.safe.common.media.player.AudioPlayerService;

/**
 * 录音播放客户端。
 */
public final class AudioPlayerClient implements AudioPlayer {

    /**
     * 录音播放服务Binder。
     */
    private AudioPlayerService.PlayerBinder binder;

    /**
     * 录音播放服务连接回调。
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Called on the main thread once the bind completes; until then binder stays null.
            binder = (AudioPlayerService.PlayerBinder)service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder here makes a later release skip both binder.release and
            // unbindService.
            binder = null;
        }
    };

    /**
     * 组件上下文。
     */
    private Context context;

    /**
     * 构造录音播放器客户端。
     * @param contextParam 组件上下文。
     */
    public AudioPlayerClient(Context contextParam) {
        context = contextParam;
        // 建立播放服务连接。
        context.bindService(new Intent(context, AudioPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 播放录音文件。
     *
     * @param path 录音文件地址。
     * @param listener 录音播放监听。
     */
    public void play(String path, AudioPlayer.PlayerListener listener) {
        binder.play(path, listener);
    }

    /**
     * 恢复播放。
     */
    public void resume() {
        binder.resume();
    }

    /**
     * 暂停播放。
     */
    public void pause() {
        binder.pause();
    }

    /**
     * 释放播放器。
     */
    public void release() {
        if (binder != null) {
            binder.release();

            // unbindService throws when the connection is not bound; the exception is printed and
            // swallowed, so release still returns normally.
            try {
                // 断开播放服务连接。
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
