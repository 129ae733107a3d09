/*
 * Stand-in for the customised ijkplayer (tv.danmaku.ijk.media) the Fenvavel camera screens use.
 * It is a player: nothing is decoded; only the members the app calls, keeping play state.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
