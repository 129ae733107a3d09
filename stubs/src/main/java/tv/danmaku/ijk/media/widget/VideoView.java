/*
 * Stand-in for the customised ijkplayer (tv.danmaku.ijk.media) the Fenvavel camera screens use.
 * It is a player: nothing is decoded; only the members the app calls, keeping play state.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

public class VideoView extends FrameLayout {
    private String url;
    private boolean playing;
    private boolean muted;
    private File recordFile;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Plays a live RTMP url of the cloud. */
    public void playLyyRTMPVideo(String url) {
        this.url = url;
        playing = url != null && url.length() > 0;
    }

    /** Plays the cloud record "results" (playlist json) from st to et, starting at time (epoch s). */
    public void playLyyRecord(String token, String results, int st, int et, int time) {
        this.url = results;
        playing = results != null && time >= st && time <= et;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public void stopPlayback(boolean release) {
        playing = false;
        if (release) {
            url = null;
        }
    }

    /** 1 mutes, 0 unmutes. */
    public void mute(int on) {
        muted = on == 1;
    }

    public void startRecord(String path) {
        recordFile = new File(path);
        try {
            if (recordFile.getParentFile() != null) {
                recordFile.getParentFile().mkdirs();
            }
            recordFile.createNewFile();
        } catch (IOException e) {
            recordFile = null;
        }
    }

    public void stopRecord() {
        recordFile = null;
    }

    /** The current frame: a grey picture of the view's size. */
    public Bitmap takePicture() {
        Bitmap bmp = Bitmap.createBitmap(Math.max(16, getWidth()), Math.max(9, getHeight()), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.DKGRAY);
        return bmp;
    }

    public void setVideoCover(Bitmap bmp) {
        setBackground(new BitmapDrawable(getResources(), bmp));
    }
}
