/*
 * Declares the playback contract: a listener that gets the current position, the duration and a
 * PlayerState on each player event, and the states a playback can report.
 */
package com.soldabex.safe.sdk.internal;

/**
 * 录音播放器。
 */
public interface AudioPlayer {

    /**
     * 录音播放监听。
     */
    public interface PlayerListener {

        /**
         * 播放器事件回调。
         * @param state 播放状态。
         */
        void onPlayerEvent(int position, int duration, PlayerState state);
    }

    /**
     * 录音播放状态。
     */
    public enum PlayerState {
        Playing,
        Prepared,
        Start,
        Pause,
        Continue,
        SeekTo,
        Stop,
        Finish,
        Error
    };

}
