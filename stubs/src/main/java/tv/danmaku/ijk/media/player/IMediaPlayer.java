/*
 * Stand-in for the customised ijkplayer (tv.danmaku.ijk.media) the Fenvavel camera screens use.
 * It is a player: nothing is decoded; only the members the app calls, keeping play state.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnAudioListener {
        void onAudioClosed(IMediaPlayer mp);

        void onAudioConnected(IMediaPlayer mp);

        void onAudioVolume(double volume);

        void onAudioError(IMediaPlayer mp, int what, int extra);
    }
}
