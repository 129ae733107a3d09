package com.soldabex.safe.common.media.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soldabex.safe.sdk.internal.AudioPlayer;

/**
 * Bound service that plays one call recording at a time with MediaPlayer and reports its state
 * (with position and duration in ms) to the listener given to play.
 */
public class AudioPlayerService extends Service {

    private final PlayerBinder binder = new PlayerBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AudioPlayer.PlayerListener listener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                report(AudioPlayer.PlayerState.Playing);
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.release();
        super.onDestroy();
    }

    private void report(AudioPlayer.PlayerState state) {
        if (listener == null) {
            return;
        }
        int position = 0;
        int duration = 0;
        if (player != null && state != AudioPlayer.PlayerState.Error) {
            try {
                position = player.getCurrentPosition();
                duration = player.getDuration();
            } catch (IllegalStateException e) {
                position = 0;
            }
        }
        listener.onPlayerEvent(position, duration, state);
    }

    public class PlayerBinder extends Binder {

        /**
         * Stops what is playing and prepares the file; playback starts as soon as it is prepared.
         */
        public void play(String path, AudioPlayer.PlayerListener playerListener) {
            release();
            listener = playerListener;
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    report(AudioPlayer.PlayerState.Prepared);
                    mp.start();
                    report(AudioPlayer.PlayerState.Start);
                    handler.post(progress);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(progress);
                    report(AudioPlayer.PlayerState.Finish);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handler.removeCallbacks(progress);
                    report(AudioPlayer.PlayerState.Error);
                    return true;
                }
            });
            try {
                player.setDataSource(path);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                report(AudioPlayer.PlayerState.Error);
            }
        }

        /**
         * Continues a paused recording; does nothing before it is prepared.
         */
        public void resume() {
            if (player != null) {
                try {
                    if (!player.isPlaying() && player.getCurrentPosition() > 0) {
                        player.start();
                        report(AudioPlayer.PlayerState.Continue);
                        handler.post(progress);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        public void pause() {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.pause();
                        handler.removeCallbacks(progress);
                        report(AudioPlayer.PlayerState.Pause);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        public void release() {
            handler.removeCallbacks(progress);
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                    report(AudioPlayer.PlayerState.Stop);
                }
                player.release();
                player = null;
            }
            listener = null;
        }
    }
}
