/*
 * Plays back recordings from a network camera's storage card and lists photos and videos saved on
 * the phone, switching between the two views with the title-bar toggle. onCreate binds the views,
 * builds a player for the camera passed in the intent and loads the local file grid. It also
 * starts background threads that fetch the camera settings and the card's recording index. The
 * index result is posted back to the UI thread, where it fills the timeline, sets the start
 * position one hour back and sums recorded seconds into total. Timeline selections and onResume
 * seek through the shared playTime field, and the isfull and isRecord flags carry full-screen and
 * recording state across clicks, back presses and onPause.
 */
package com.unicom.wohome.device.activity.qihu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.TimeLineView;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CameraSettings;
import com.qihoo.jiasdk.entity.Record;
import com.qihoo.jiasdk.entity.SDRecordData;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.qihoo.jiasdk.play.CameraPlayer;
import com.qihoo.jiasdk.play.PlayEnums;
import com.qihoo.jiasdk.play.PlayerCallback;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.adapter.GridlocalVideoAdapter;
import com.unicom.wohome.device.bean.Localvideo;
import com.unicom.wohome.util.DyUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements OnClickListener so that one onClick switch, keyed on view id, handles every button
 * registered in initEvent.
 */
public class QihuVideoReplayActivity extends Activity implements View.OnClickListener{

    private View mRetryBtn;
    private View mLoadingPb;
    private Camera camera;
    private ImageView backIv;
    private ImageView iv_fullscreen,iv_red,iv_i;
    private MyPlayCallback mPlayCallback;
    private CameraPlayer mCameraPlayer;
    private CameraVideoView mVideoView;
    private TimeLineView mTimeLineView;
    private RelativeLayout serial_no_add_title_ryt,relative_fullscreen,relative_bottom,relative_timeline,relative_time,relative_timeing,relative_localvideo;
    private FrameLayout mFl;
    /**
     * Portrait height of the video frame in pixels, captured by getvideohight after the first
     * layout pass and reused by nofull to restore the frame after full screen.
     */
    int hight;
    private ImageView iv_fullscreen_back,iv_reding;;
    private ImageView iv_record;
    private ImageView iv_fullscreen_record;
    private TextView tv_video_timeing,tv_title,tv_right;
    /**
     * A new Handler is created by each begintime call. The record-stop paths remove mTicker from
     * it, so it only holds a value once a recording has been started at least once.
     */
    private Handler stepTimeHandler;
    private Runnable  mTicker;
    private RelativeLayout relative_cardvideo;
    private GridView gv_localvideo;
    private GridlocalVideoAdapter adapter;
    private ImageView iv_snap,iv_fullscreen_snap;
    /**
     * Card free and total sizes from the SD record query, written on the background thread and
     * read later by initpopcard; a total of 0 is treated as no card.
     */
    private long sdFreeMB;
    private long sdTotalMB;
    /**
     * Text form of the SD record data; initpopcard cuts the first from value out of it to show the
     * earliest recording.
     */
    private String date;
    /**
     * Local photos and videos shown in the grid, sorted newest first; the grid click handler
     * indexes into it by position, so list and adapter order must match.
     */
    private ArrayList<Localvideo> list = new ArrayList<>();
    /**
     * Sum of all card recording spans in seconds, accumulated once on the UI thread after the card
     * query; it stays 0 when no card is present.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initRes must run before initEvent, because initEvent attaches listeners to the views
        // that initRes looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qihuvideoreplay);
        initRes();
        initEvent();
    }

    private void initEvent() {
        iv_i.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        iv_snap.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_fullscreen_record.setOnClickListener(this);
        iv_fullscreen_snap.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_title.setOnClickListener(this);
    }

    /**
     * Leaves full screen by undoing each step of the iv_fullscreen case: locks portrait, resizes
     * the frame to the saved portrait height, clears the full-screen window flag, restores the
     * title, bottom and timeline bars and hides the full-screen overlay. It is called from the
     * back key and the full-screen back button.
     */
    public void nofull() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //定义一个LinearLayout.LayoutParams的对象用于控制视频区域的大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
        mFl.setLayoutParams(layoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serial_no_add_title_ryt.setVisibility(View.VISIBLE);
        relative_bottom.setVisibility(View.VISIBLE);
        relative_timeline.setVisibility(View.VISIBLE);
        relative_fullscreen.setVisibility(View.GONE);
        iv_fullscreen.setVisibility(View.VISIBLE);
        isfull = false;
    }

    /**
     * True while the landscape full-screen layout is shown; onBackPressed checks it to leave full
     * screen instead of finishing the activity.
     */
    private boolean isfull =false;

    /**
     * Reads the frame height immediately, which is 0 before the first layout pass, then reads it
     * again once after the first global layout. The listener is removed after that read, so later
     * layouts such as the full-screen one never overwrite the portrait height.
     */
    private void getvideohight() {
        ViewTreeObserver vto = mFl.getViewTreeObserver();
        hight =  mFl.getHeight();
        Log.i("TAG","hight"+hight);
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                hight = mFl.getHeight();
                Log.i("TAG","hight"+hight);
                // Removing the listener here keeps hight at the portrait value; if it stayed
                // attached, entering full screen would store the match-parent height and nofull
                // would restore the wrong size.
                mFl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Starts one endless blink, fading from full to zero opacity over one second and back again,
     * shared by the red recording indicators in the normal and full-screen layouts.
     */
    private void initalpha() {
        Animation alphaAnimation = new AlphaAnimation(1, (float) 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_red.startAnimation(alphaAnimation);
        iv_reding.startAnimation(alphaAnimation);
    }

    /**
     * Looks up every view, reads the Camera from the intent, builds the player, fills the local
     * grid, starts the blink and launches the two card queries. The info button stays disabled
     * until the card query has found a card and summed its recordings.
     */
    private void initRes() {
        gv_localvideo = (GridView) findViewById(R.id.gv_localvideo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        relative_localvideo = (RelativeLayout) findViewById(R.id.relative_localvideo);
        relative_cardvideo = (RelativeLayout) findViewById(R.id.relative_cardvideo);
        iv_i = (ImageView) findViewById(R.id.iv_i);
        iv_fullscreen_snap = (ImageView) findViewById(R.id.iv_fullscreen_snap);
        iv_snap = (ImageView) findViewById(R.id.iv_snap);
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        mLoadingPb = findViewById(R.id.loading);
        mRetryBtn = findViewById(R.id.retry);
        mVideoView = (CameraVideoView) findViewById(R.id.camera_video_view);
        mTimeLineView = (TimeLineView) findViewById(R.id.timeline);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        iv_reding = (ImageView) findViewById(R.id.iv_reding);
        serial_no_add_title_ryt = (RelativeLayout) findViewById(R.id.serial_no_add_title_ryt);
        relative_timeline = (RelativeLayout) findViewById(R.id.relative_timeline);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_fullscreen = (RelativeLayout) findViewById(R.id.relative_fullscreen);
        iv_fullscreen_back = (ImageView) findViewById(R.id.iv_fullscreen_back);
        mFl = (FrameLayout) findViewById(R.id.video_layout);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        relative_time = (RelativeLayout) findViewById(R.id.relative_time);
        iv_fullscreen_record = (ImageView) findViewById(R.id.iv_fullscreen_record);
        relative_timeing = (RelativeLayout) findViewById(R.id.relative_timeing);
        tv_video_timeing = (TextView) findViewById(R.id.tv_video_timeing);
        // Read from the serializable extra under the key camera; the same object is used by the
        // player and by both background queries.
        camera = (Camera) getIntent().getSerializableExtra("camera");
        // Disabled until total has been computed, so initpopcard cannot open before the card
        // figures are filled in.
        iv_i.setClickable(false);
        iv_i.setEnabled(false);
        getvideohight();
        mTimeLineView.setTimeLineUpdateListener(new TimeLineNotify());
        mPlayCallback = new MyPlayCallback();
        // The callback receives status and time updates from this player, and setVideoView binds
        // the view it draws into; both must be set before onResume calls startPlay.
        mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera, mPlayCallback);
        mCameraPlayer.setVideoView(mVideoView);
        getsdcardvideo();
        initalpha();

        /**获取摄像机设置**/
        new Thread() {
            @Override
            public void run() {
                final CameraSettings cs = CameraCmdApi.getCameraSetting(camera);
                Log.i("TAG", "getCameraSetting result:" + cs.errorCode + " " + cs.toString());
            }
        }.start();

        // The timeline shows its loading state until the card query returns; stopLoading is called
        // first in the posted UI block whether or not a card was found.
        mTimeLineView.startLoading();
        new Thread() {
            @Override
            public void run() {
                // Network query run off the main thread. The fields it writes here are read later
                // on the UI thread, both in the posted block and in initpopcard.
                final SDRecordData data = CameraCmdApi.getSDRecordData(camera);
                Log.i("TAG", "SDRecordData errorCode:" + data.errorCode + " sdFreeMB" + data.sdFreeMB + " sdTotalMB" + data.sdTotalMB + " data:" + data.toString());
                sdFreeMB = data.sdFreeMB;
                sdTotalMB = data.sdTotalMB;
                data.toString();
                date = data.toString();
                if (this != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTimeLineView.stopLoading();
                            // A total size of 0 is taken to mean no card. The isFinishing check
                            // skips the popup once the activity is already closing.
                            if (sdTotalMB == 0) {
                                //无卡
                                if (!QihuVideoReplayActivity.this.isFinishing()) {
                                    initPopWindow();
                                }
                            } else {
                                //有卡时的处理
                                //倒退一个小时
                                long time =
                                        System.currentTimeMillis();
                                Log.i("TAG","timeShow"+((time/1000)-(60*60)));
                                // Starts playback one hour, 3,600,000 ms, before now. Example: a
                                // current time of 1,700,003,600,000 gives playTime
                                // 1,700,000,000,000.
                                playTime = time - 60 * 60 * 1000;
                                Log.i("TAG","播放时间"+playTime);
                                mCameraPlayer.setPlayTime(playTime);
                                String dataday = data.toString();
                                // Each comma-separated chunk of the text form must have at least
                                // three colon-separated parts whose second and third parts begin
                                // with ten digits, read as start and end seconds. A shorter chunk
                                // or non-digit text throws here on the UI thread.
                                String[] split = dataday.split(",");
                                for (int i = 0; i < split.length; i++) {
                                    String s = split[i];
                                    int fromSeconds = 0;
                                    int toSeconds = 0;
                                    int spanSeconds = 0;
                                    String[] separate = s.split(":");
                                    String fromPart = separate[1];
                                    String fromDigits = fromPart.substring(0, 10);
                                    fromSeconds = Integer.parseInt(fromDigits);
                                    String toPart = separate[2];
                                    String toDigits = toPart.substring(0, 10);
                                    toSeconds = Integer.parseInt(toDigits);
                                    // Example: a start of 1000000000 and an end of 1000003600 add
                                    // 3600 seconds to total.
                                    spanSeconds = toSeconds - fromSeconds;
                                    total += spanSeconds;
                                }
                                Log.i("TAG", "总时长秒" + total);
                                // Enabled only after the loop finishes, so the info popup always
                                // sees the full summed total.
                                iv_i.setClickable(true);
                                iv_i.setEnabled(true);
                            }
                            // Runs with or without a card; a null or empty index leaves the
                            // timeline hidden and unchanged.
                            List<Record> index = data.index;
                            if (index != null) {
                                ArrayList<TimeLineView.TimeArea> dateAreas = new ArrayList<TimeLineView.TimeArea>();
                                for (Record record : index) {
                                    // Record bounds are in seconds. Multiplying by 1000L converts
                                    // them to timeline milliseconds and keeps the product a long.
                                    TimeLineView.TimeArea area = new TimeLineView.TimeArea(record.from * 1000L, record.to * 1000L, 1);
                                    // Each area is inserted at its record's position as found by
                                    // indexOf, so the areas follow the index order.
                                    dateAreas.add(index.indexOf(record), area);
                                }
                                // The timeline is made visible only when at least one area exists.
                                if (dateAreas.size() > 0) {
                                    mTimeLineView.setVisibility(View.VISIBLE);
                                    mTimeLineView.setTimeAreaList(dateAreas);
                                }
                            }
                        }
                    });
            }
        }.start();
    }

    /**
     * Returns the external storage root as a string only when storage is mounted, and null
     * otherwise; callers treat null as no storage.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * Scans the WoHome folder for saved media, builds Localvideo entries, sorts them newest first
     * and binds the grid. A tap opens the file in an outside viewer chosen by its type.
     */
    private void getsdcardvideo() {

        if (getSDPath() != null) {
            String path = getSDPath() + "/WoHome";
            File file1 = new File(path);
            if (!file1.exists()) {
                // Creates the folder on first use so the listing below works on an empty folder.
                file1.mkdir();
            }
            File file = new File(path);
            final File[] files = file.listFiles();
            Log.i("TAG", "长度" + files.length);
            String bpath = Environment.getExternalStorageDirectory() + "/WoHome/";
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Keeps names that contain .mp4 or .jpeg anywhere and skips names that contain
                    // the excluded marker; other files are ignored.
                    if (files[i].getName().toString().contains(".mp4")||files[i].getName().toString().contains(".jpeg")) {
                        if(!files[i].getName().toString().contains("lechange")){
                            // Each entry carries the file name, its modification time formatted by
                            // getDateToString, and the full path used when the file is opened.
                            Localvideo localvideo = new Localvideo(files[i].getName().toString(), "" + getDateToString(files[i].lastModified()), bpath + files[i].getName().toString());

                            // The raw timestamp is kept separately because FileComparator sorts on
                            // it, not on the formatted string.
                            localvideo.setLastModified(files[i].lastModified());

                            list.add(localvideo);
                        }
                    }
                }
                // Sorted newest first, so grid position 0 is the latest capture.
                Collections.sort(list, new FileComparator());
            }
            adapter = new GridlocalVideoAdapter(list, this);
            gv_localvideo.setAdapter(adapter);

            gv_localvideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Type is matched by suffix; an entry ending in neither mp4 nor jpeg does
                    // nothing on tap.
                    if (list.get(position).getType().endsWith("mp4")) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        String type = "video/mp4";
                        String bpath = "file://" + list.get(position).getLocalurl();
                        // From API 24 on, file URIs cannot be passed to other apps. A FileProvider
                        // content URI with a temporary read grant is used instead, and its
                        // authority string must match the provider declared for the app.
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //指定する権限を臨時付与する。
                            Uri uri = FileProvider.getUriForFile(QihuVideoReplayActivity.this, "com.unicom.wohome.fileprovider", new File(list.get(position).getLocalurl()));
                            intent.setDataAndType(uri, type);
                        } else {
                            // Older releases take a plain file URI; NEW_TASK is set for launching
                            // the outside viewer.
                            intent.setDataAndType(Uri.parse(bpath), "video/mp4");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    } else if (list.get(position).getType().endsWith("jpeg")) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        String type = "image/*";
                        // Same API 24 split as for videos, using a wildcard image type.
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //指定する権限を臨時付与する。
                            Uri uri = FileProvider.getUriForFile(QihuVideoReplayActivity.this, "com.unicom.wohome.fileprovider", new File(list.get(position).getLocalurl()));
                            intent.setDataAndType(uri, type);
                        } else {
                            intent.setDataAndType(Uri.parse("file://" + list.get(position).getLocalurl()), "image/*");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    }
                }
            });
        } else {
            // Without mounted storage the grid gets no adapter and only this message appears.
            Toast.makeText(this, "当前手机没有存储卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实现返回"back"健
     */
    @Override
    public void onBackPressed() {
        // In full screen the back key only leaves full screen. Otherwise it returns result code 1
        // with an empty intent and finishes, the same as the back icon in onClick.
        if (isfull) {
            nofull();
        } else {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
    }

    /**
     * 无卡情况下
     */
    private void initPopWindow() {
        //屏幕相关
        DisplayMetrics metrics = new DisplayMetrics();
        // The popup is as wide as the screen and, with -1 (MATCH_PARENT) as height, covers the
        // full height as well.
        this.getWindowManager().getDefaultDisplay().getMetrics(
                metrics);
        int width = 0;
        width = metrics.widthPixels;

        //PopupWindow view
        final PopupWindow window = new PopupWindow(width, -1);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_replaynosdcard, null);
        Button btn_know = (Button) v.findViewById(R.id.btn_know);

        //Button click
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissing switches straight to the local recordings view and disables the card
                // toggle, because without a card there is nothing to switch back to.
                window.dismiss();
                tv_title.setText("本地录像");
                tv_right.setText("卡录像");
                tv_right.setClickable(false);
                tv_right.setEnabled(false);
                relative_cardvideo.setVisibility(View.GONE);
                relative_timeline.setVisibility(View.GONE);
                relative_bottom.setVisibility(View.GONE);
                relative_localvideo.setVisibility(View.VISIBLE);
            }
        });


        //PopupWindow
        window.setContentView(v);
        // Focusable so the popup takes touches and keys ahead of the activity until it is
        // dismissed.
        window.setFocusable(true);
        window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                // Result code 1 with an empty intent, the same result onBackPressed sends.
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
                break;
            case R.id.iv_fullscreen_back:
                //切换为竖屏
                nofull();
                break;
            case R.id.iv_fullscreen:
                // Enters full screen: landscape orientation, the frame stretched to match its
                // parent, the window full-screen flag set, and the title, timeline and bottom bars
                // swapped for the full-screen overlay. nofull reverses each of these steps.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                //定义一个LinearLayout.LayoutParams的对象用于控制视频区域的大小
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFl.setLayoutParams(layoutParams);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                serial_no_add_title_ryt.setVisibility(View.GONE);
                relative_timeline.setVisibility(View.GONE);
                relative_bottom.setVisibility(View.GONE);
                relative_fullscreen.setVisibility(View.VISIBLE);
                iv_fullscreen.setVisibility(View.GONE);
                isfull = true;
                break;
            case R.id.iv_record:
                // Record toggle. This case and iv_fullscreen_record run the same steps and set
                // both buttons' backgrounds, so the two buttons and isRecord stay in step.
                if (!isRecord) {
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    relative_time.setVisibility(View.GONE);
                    relative_timeing.setVisibility(View.VISIBLE);
                    // Recordings go to WoHome under external storage with a random UUID as the
                    // name, which keeps names unique. getsdcardvideo lists this folder the next
                    // time the screen is created.
                    File recordDir = new File(Environment.getExternalStorageDirectory(), "WoHome");
                    if (recordDir != null) {
                        if (!recordDir.exists()) {
                            recordDir.mkdirs();
                        }
                        String uuid = UUID.randomUUID().toString();
                        // The counter starts before beginRecord, counting from the press.
                        begintime("00:00:00");
                        mCameraPlayer.beginRecord(recordDir.getAbsolutePath(), uuid);
                        isRecord = true;
                    }
                } else {
                    // Stopping removes the pending tick so the counter freezes, then swaps the
                    // running timer back to the static time bar before ending the recording.
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_timeing.setVisibility(View.GONE);
                    relative_time.setVisibility(View.VISIBLE);
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    mCameraPlayer.endRecord();
                    isRecord = false;
                }
                break;
            case R.id.iv_snap:
                // Snapshots go to the same WoHome folder under a random UUID name; the result only
                // reaches updateSnapShot, which logs it.
                File snapDir = new File(Environment.getExternalStorageDirectory(), "WoHome");
                if (snapDir != null) {
                    if (!snapDir.exists()) {
                        snapDir.mkdirs();
                    }
                    String uuid = UUID.randomUUID().toString();
                    mCameraPlayer.snapShot(snapDir.getAbsolutePath(), uuid);
                }
                break;

            case R.id.iv_fullscreen_record:
                // Same steps as the iv_record case, reached from the full-screen overlay.
                if (!isRecord) {
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    relative_time.setVisibility(View.GONE);
                    relative_timeing.setVisibility(View.VISIBLE);
                    File recordDir = new File(Environment.getExternalStorageDirectory(), "WoHome");
                    if (recordDir != null) {
                        if (!recordDir.exists()) {
                            recordDir.mkdirs();
                        }
                        String uuid = UUID.randomUUID().toString();
                        begintime("00:00:00");
                        mCameraPlayer.beginRecord(recordDir.getAbsolutePath(), uuid);
                        isRecord = true;
                    }
                } else {
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_timeing.setVisibility(View.GONE);
                    relative_time.setVisibility(View.VISIBLE);
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    mCameraPlayer.endRecord();
                    isRecord = false;
                }
                break;
            case R.id.iv_fullscreen_snap:
                // Same snapshot steps as iv_snap, reached from the full-screen overlay.
                File fullsnapDir = new File(Environment.getExternalStorageDirectory(), "WoHome");
                if (fullsnapDir != null) {
                    if (!fullsnapDir.exists()) {
                        fullsnapDir.mkdirs();
                    }
                    String uuid = UUID.randomUUID().toString();
                    mCameraPlayer.snapShot(fullsnapDir.getAbsolutePath(), uuid);
                }
                break;
            case R.id.tv_right:
                //判断-卡录像或本地录像
                if(tv_right.getText().toString().equals("本地录像")){
                    tv_title.setText("本地录像");
                    tv_right.setText("卡录像");
                    relative_cardvideo.setVisibility(View.GONE);
                    relative_timeline.setVisibility(View.GONE);
                    relative_bottom.setVisibility(View.GONE);
                    relative_localvideo.setVisibility(View.VISIBLE);
                }else{
                    tv_title.setText("卡录像");
                    tv_right.setText("本地录像");
                    relative_cardvideo.setVisibility(View.VISIBLE);
                    relative_timeline.setVisibility(View.VISIBLE);
                    relative_bottom.setVisibility(View.VISIBLE);
                    relative_localvideo.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_i:
                //点击时弹出录像信息
                initpopcard();
                break;
        }
    }

    /**
     * Builds the card info popup. It shows total size in G, estimated remaining recording seconds,
     * recorded time as whole days plus hh:mm:ss, and the earliest recording time, each drawn as a
     * row of digit images by addmyview. Tapping the background closes it.
     */
    private void initpopcard() {

        //屏幕相关
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(
                metrics);
        final int width = metrics.widthPixels;

        //PopupWindow view
        final PopupWindow window = new PopupWindow(width, -1);
        View v = LayoutInflater.from(this).inflate(R.layout.pop_cardinfo, null);
        final ImageView iv_left = (ImageView) v.findViewById(R.id.iv_left);
        final ImageView iv_right = (ImageView) v.findViewById(R.id.iv_right);
        ImageView iv_card_red = (ImageView) v.findViewById(R.id.iv_card_red);
        LinearLayout linear_sdtotal = (LinearLayout) v.findViewById(R.id.linear_sdtotal);
        LinearLayout linear_resttime = (LinearLayout) v.findViewById(R.id.linear_resttime);
        LinearLayout linear_recordtime = (LinearLayout) v.findViewById(R.id.linear_recordtime);
        LinearLayout linear_earliesttime = (LinearLayout) v.findViewById(R.id.linear_earliesttime);
        LinearLayout linear_bg = (LinearLayout) v.findViewById(R.id.linear_bg);
        //Button click
        final PopupWindow finalWindow = window;
        linear_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWindow.dismiss();
            }
        });

        // Both rotating images share one loaded animation, made to run at a steady linear pace.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_left.setAnimation(operatingAnim);
        iv_right.setAnimation(operatingAnim);

        Animation alphaAnimation = new AlphaAnimation(1, (float) 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_card_red.startAnimation(alphaAnimation);


        //显示动态数字
        //SD卡容量
        long sdt = sdTotalMB / 1000;
        String sdtotal = sdt + "G";

        //计算剩余硬盘总时间
        double sdfre = (double) sdFreeMB / (sdTotalMB - sdFreeMB) * total;
        String sdfree = sdfre + "";

        Log.i("TAG", "剩余时间" + sdfree);

        // Keeps one digit after the point. Example: 28800.0 stays 28800.0, and 123.456 becomes
        // 123.4.
        String sdfree2 = sdfree.substring(0, sdfree.indexOf(".") + 2);
        Log.i("TAG", "剩余时间sdfree" + sdfree2);
        //录像天数
        double f = total  / 86400.0d;

        // toPlainString avoids exponent notation. str keeps the fractional part with its point
        // (.5) and s keeps the whole days (1).
        String str = BigDecimal.valueOf(f).toPlainString();
        str =  str.substring(str.indexOf("."));
        String s = BigDecimal.valueOf(f).toPlainString();
        s = s.substring(0,s.indexOf("."));
        Log.i("TAG","天数"+s);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(6, 0, 0, 0);
        addmyview(sdtotal,linear_sdtotal,layoutParams);
        // A zero estimate is drawn as a single 0 rather than 0.0.
        if(sdfree2.equals("0.0")){
            sdfree2 = 0+"";
        }
        addmyview(sdfree2,linear_resttime,layoutParams);
        ImageView imageView = new ImageView(this);
        addmyview(s,linear_recordtime,layoutParams);
        // Turns the fractional day back into seconds. Example: .5 * 86400 = 43200, which
        // secondsToTime formats as 12:00:00 before it is split into hours, minutes and seconds.
        double d = (Double.parseDouble(str))*24*60*60;
        int ds = (int) d;
       String  time = secondsToTime(ds);
       String[] times = time.split(":");
        Log.i("TAG","timeShow"+time);
        // The day, hour, minute and second labels are plain TextViews, each placed after its digit
        // group in the same row.
        TextView dayLabel = new TextView(this);
        dayLabel.setText("天");
        linear_recordtime.addView(dayLabel,layoutParams);
        addmyview(times[0],linear_recordtime,layoutParams);
        TextView hourLabel = new TextView(this);
        hourLabel.setText("时");
        linear_recordtime.addView(hourLabel,layoutParams);

        addmyview(times[1],linear_recordtime,layoutParams);
        TextView minuteLabel = new TextView(this);
        minuteLabel.setText("分");
        linear_recordtime.addView(minuteLabel,layoutParams);

        addmyview(times[2],linear_recordtime,layoutParams);

        TextView secondLabel = new TextView(this);
        secondLabel.setText("秒");
        linear_recordtime.addView(secondLabel,layoutParams);
        // date is set only by the card query. The slice runs from five characters past the first
        // from to one character before the first to. It is parsed as seconds, scaled to
        // milliseconds and formatted as the earliest recording time.
        if(date!=null) {
            int front = date.indexOf("from");
            int last = date.indexOf("to");
            String substring = date.substring(front + 5, last - 1);
            Log.i("TAG", "substring" + substring);
            String secondsToTime = getDateToString(Long.parseLong(substring) * 1000);
            addmyview(secondsToTime, linear_earliesttime, layoutParams);
        }

        //PopupWindow
        window.setContentView(v);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Appends one ImageView per character of s to the given row, all using the same layout params.
     * Example: 32G adds three images, and a character without a case in addimg adds a blank view.
     */
    private void addmyview(String s,LinearLayout linear_sdtotal,LinearLayout.LayoutParams layoutParams) {

        for(int i=0;i<s.length();i++){
            ImageView imageView = new ImageView(this);
            String substring = s.substring(i, i + 1);
            addimg(substring,imageView);
            linear_sdtotal.addView(imageView,layoutParams);
        }
    }


    /**
     * Formats a non-negative second count as zero-padded hh:mm:ss, and hours are not capped at 24.
     * Example: 3725 gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so 01:02:05.
     */
    private String secondsToTime(int seconds) {
        StringBuilder sb = new StringBuilder();

        int minutes = 0;//分钟
        int hours = 0;//小时
        if (seconds >=60){
            minutes = seconds /60;//分钟
            seconds = seconds %60 ;//秒

        }
        if (minutes >= 60){
            hours =  minutes /60;//小时
            minutes = minutes % 60; //分钟

        }
        if (hours < 10) {
            sb.append("0");
        }
        sb.append(hours);
        sb.append(":");

        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");

        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }
    /**
     * Formats epoch milliseconds in the device's default time zone as yyyy-MM-dd HH:mm:ss, using a
     * new formatter on each call.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Maps one character to its image: digits 0 to 9, point, G, colon and minus. Any other
     * character leaves the view without a background.
     */
    private void addimg(String substring, ImageView imageView) {
        switch (substring){
            case "0":
                imageView.setBackgroundResource(R.drawable.number0);
                break;
            case "1":
                imageView.setBackgroundResource(R.drawable.number1);
                break;
            case "2":
                imageView.setBackgroundResource(R.drawable.number2);
                break;
            case "3":
                imageView.setBackgroundResource(R.drawable.number3);
                break;
            case "4":
                imageView.setBackgroundResource(R.drawable.number4);
                break;
            case "5":
                imageView.setBackgroundResource(R.drawable.number5);
                break;
            case "6":
                imageView.setBackgroundResource(R.drawable.number6);
                break;
            case "7":
                imageView.setBackgroundResource(R.drawable.number7);
                break;
            case "8":
                imageView.setBackgroundResource(R.drawable.number8);
                break;
            case "9":
                imageView.setBackgroundResource(R.drawable.number9);
                break;
            case ".":
                imageView.setBackgroundResource(R.drawable.number_point);
                break;
            case "G":
                imageView.setBackgroundResource(R.drawable.unit_g);
                break;
            case ":":
                imageView.setBackgroundResource(R.drawable.number_semicolon);
                break;
            case "-":
                imageView.setBackgroundResource(R.drawable.number_rung);
                break;
            default:
                break;
        }
    }

    /**
     * Wall-clock start of the current recording counter, reset by each begintime call.
     */
    long startTime = 0;
    /**
     * Shows a running recording counter. Each tick displays the time elapsed since startTime plus
     * the offset parsed from time, then reposts itself for the next whole second of uptime. The
     * first tick runs at once.
     */
    public void begintime(String time){
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        long moretime = DyUtils.hmsToMillis(time);
        mTicker =  new Runnable() {
            @Override
            public void run() {
                long timecount = System.currentTimeMillis() - startTime +moretime;
                String timeshow = DyUtils.showTimeCount(timecount);
                tv_video_timeing.setText(timeshow);
                long now = SystemClock.uptimeMillis();
                // Aligns ticks to whole seconds. Example: an uptime of 12345 ms gives a next tick
                // at 13000.
                long next = now + (DateUtils.SECOND_IN_MILLIS - now % DateUtils.SECOND_IN_MILLIS);
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

    /**
     * Shared by both record buttons and by onPause, which ends any recording still running.
     */
    private boolean isRecord = false;

    @Override
    protected void onResume() {
        // Restarts playback and seeks to the last chosen time. On the first resume playTime is
        // still 0 unless the card query has already set it.
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.onResume();
        mCameraPlayer.startPlay();
        mCameraPlayer.setPlayTime(playTime);
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground and restarts in onResume.
        mCameraPlayer.stopPlay();
        mVideoView.onPause();

        //退到后台关闭计时刷新
        if (isRecord) {
            // A running recording is ended with the same steps as the record button, so no
            // recording and no counter keep running in the background.
            stepTimeHandler.removeCallbacks(mTicker);
            relative_timeing.setVisibility(View.GONE);
            relative_time.setVisibility(View.VISIBLE);
            iv_record.setBackgroundResource(R.drawable.btn_video_record_normal);
            iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_normal);
            mCameraPlayer.endRecord();
            isRecord = false;
        }
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released before its video view.
        if (mCameraPlayer != null) {
            mCameraPlayer.onDestroy();
        }
        mVideoView.onDestroy();
        super.onDestroy();
    }

    /**
     * Receives player events. Only playback time and status change the UI; the other events are
     * just logged.
     */
    class MyPlayCallback implements PlayerCallback {
        private PlayEnums.PlayStatus mCurrPlayStatus;

        public void reUpdatePlayStatus() {
            // Replays the last status with empty info, which reapplies that status's spinner and
            // retry visibility.
            updatePlayStatus(mCurrPlayStatus, "");
        }

        @Override
        public void updatePlayTime(long timemills) {
            //刷新时间轴进度
            Log.d("PlayerCallback", "PlayerCallback updatePlayTime:" + timemills);
            // Moves the timeline cursor to the played time in milliseconds, on the same scale as
            // the areas built from the card index.
            mTimeLineView.updateTime(timemills);
        }

        @Override
        public void updatePlayStatus(PlayEnums.PlayStatus status, String info) {
            mCurrPlayStatus = status;
            Log.d("PlayerCallback", "PlayerCallback updatePlayStatus:" + status + " msg:" + info + " sn:" + mCameraPlayer.getSn());
            // Connecting, waiting and unknown states show the spinner, and Playing hides it; every
            // other state leaves both views as they are.
            switch (status) {
                case PlayerConnecting:    //连接播放器
                case MasterConnecting: //主连接
                case PlayerWaiting:      //等待播放
                case Unknown:            //未知状态
                    //显示加载进度条并隐藏重试按钮
                    mLoadingPb.setVisibility(View.VISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;
                case Playing:  //正在播放
                    //隐藏加载进度条
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public void updateQualityMode(int flag) {
            Log.d("PlayerCallback", "PlayerCallback updateQualityMode:" + flag);

        }

        @Override
        public void updateStreamFlow(int dkbps, int dvfps) {
            Log.d("PlayerCallback", "PlayerCallback updateStreamFlow dkbps:" + dkbps + " dvfps:" + dvfps);

        }

        @Override
        public void updateRecordStatus(boolean b, int errorcode, String errorreason, String filePath) {
            Log.d("PlayerCallback", "PlayerCallback updateCmdResult isRecord:" + b + " code:" + errorcode + " msg:" + errorreason + " filePath:" + filePath);

        }

        @Override
        public void updateRecordTime(int time) {
            //更新录像时间
            Log.d("updateRecordTime", "PlayerCallback updateRecordTime:" + time);

        }


        @Override
        public void updateVolume(float volume) {
            //更新音量
            Log.d("PlayerCallback", "PlayerCallback updateVolume:" + volume);

        }

        @Override
        public void notifyStreamBrake() {
            Log.d("PlayerCallback", "PlayerCallback notifyStreamBrake");
        }

        @Override
        public void updateSnapShot(int errorCode, String errorMsg, String filePath) {
            Log.d("PlayerCallback", "PlayerCallback errorCode:" + errorCode + " errorMsg:" + errorMsg + "updateSnapShot:" + filePath);
        }

    }

    /**
     * Timeline listener. Only a completed selection acts; every other event is just logged.
     */
    private class TimeLineNotify implements TimeLineView.OnTimeLineUpdateListener {

        @Override
        public void onMoving(long mCurrentTime) {
            //时间轴滑动中
            Log.d("TimeLineNotify", "onMoving mCurrentTime:" + mCurrentTime);
        }

        @Override
        public void onChooseComplete(long mCurrentTime) {
            Log.d("TimeLineNotify", "onChooseComplete mCurrentTime:" + mCurrentTime);
            // Stored so that onResume seeks back to the same point after a pause.
            playTime = mCurrentTime;
            mCameraPlayer.setPlayTime(mCurrentTime);
        }

        @Override
        public void onGoon() {
        }

        @Override
        public void onUpdateTime(long mCurrentTime) {
            Log.d("TimeLineNotify", "onUpdateTime mCurrentTime:" + mCurrentTime);
        }

        @Override
        public void onChooseInvalid() {
            Log.d("TimeLineNotify", "onChooseInvalid ");
        }

        @Override
        public void onInterrupted(String from) {
            Log.d("TimeLineNotify", "onInterrupted ");
        }

        @Override
        public void onCurrTimeAreaChanged(int position, int preposition) {
            Log.d("TimeLineNotify", "onCurrTimeAreaChanged ");
        }
    }

    /**
     * Orders entries by lastModified, newest first. Example: times 200 and 100 compare as -1, so
     * 200 comes first; equal times return 0.
     */
    public class FileComparator implements Comparator<Localvideo> {
        @Override
        public int compare(Localvideo f1, Localvideo f2) {
            if (f1.getLastModified() > f2.getLastModified()) {
                return -1;
            } else if (f1.getLastModified() == f2.getLastModified()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Playback position in epoch milliseconds. It is written by the card query and by timeline
     * selection, and read by onResume.
     */
    long playTime;
}
