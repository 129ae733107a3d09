/*
 * Plays back a device's recorded video over a time window given in epoch seconds. It fetches the
 * recording segments (playlist) and thumbnail snapshots for that window, shows the thumbnails in a
 * horizontal list, and starts playback of the segment that contains a tapped thumbnail. A
 * one-second Handler ticker updates the current-time label and the seek bar, and stops playback
 * once the elapsed seconds reach progressmax. When the intent extra num is 1, the screen instead
 * opens on one snapshot passed in the intent and plays only its st–et window. Fields such as
 * results, listinfo, list, selectedPos and listinfoindex carry state between the network
 * callbacks, the click handlers and the ticker.
 */
package com.unicom.wohome.device.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.adapter.GriddatepickAdapter;
import com.unicom.wohome.device.adapter.HorilistAdapter;
import com.unicom.wohome.device.bean.DevicePic;
import com.unicom.wohome.device.bean.DevicePiclist;
import com.unicom.wohome.device.bean.FenvavelVideourl;
import com.unicom.wohome.device.bean.Playlist;
import com.unicom.wohome.device.bean.Playlistvideos;
import com.unicom.wohome.ui.HorizontalListView;
import com.unicom.wohome.util.DyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/*
       视频回看界面
 */
public class FenvavelVideoReplayActivity extends AppCompatActivity implements View.OnClickListener , IMediaPlayer.OnErrorListener {
    ImageView backIv;
    private VideoView videoviewre;
    SeekBar mediacontroller_progress;
    /**
     * Recording segments from the latest playlist response; playlist clears it before each
     * request, so it reflects only the most recent window.
     */
    ArrayList<Playlistvideos> listinfo = new ArrayList<>();
    private GridView gridView;
    private String deviceid;
    FenvavelVideourl Videourl;
    TextView time_all;
    /**
     * Today's window as epoch-second strings, filled in intRes from getTimesmorning and
     * getTimesnight.
     */
    String st = "";
    String et = "";
    Playlist playlist;
    /**
     * Thumbnails for the current window; HorilistAdapter is built over this same list object, so
     * each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<DevicePiclist> list = new ArrayList<>();
    /**
     * Seven day-start timestamps in seconds, oldest first, shown by the date picker grid.
     */
    private ArrayList<Integer> listday = new ArrayList<>();
    private ImageButton ib_pause_play;
    private ImageButton ib_full_screen;
    private int screenWidth;
    private int screenHeight;
    FrameLayout frame;
    HorizontalListView horizontalListView;
    HorilistAdapter adapter;
    TextView time_current;
    private Handler stepTimeHandler;
    private Runnable mTicker;
    /**
     * Wall-clock milliseconds at which the current ticker started; the ticker measures elapsed
     * time against it.
     */
    long startTime = 0;
    boolean isFull = false;
    GridView gv_datepick;
    GriddatepickAdapter adapterdate;
    private TextView tv_choisedate;
    RadioGroup rg_type;
    RadioButton rb_lishi;
    private RadioButton rb_gaojing;

    /**
     * Mode flag read from the intent; 1 selects single-snapshot mode, any other value the default
     * day browsing.
     */
    int num = 0;

    ImageView iv_replaymc;
    TextView tv_mctime;
    TextView time_currentstop;
    SeekBar mediacontroller_progresspause;
    int progresscurrent = 0;
    /**
     * Index into list of the thumbnail being played; -1 means no thumbnail is selected, which
     * blocks the replay branch in onClick.
     */
    int selectedPos = -1;
    /**
     * Index into listinfo of the segment holding the selected thumbnail; -1 when none.
     */
    int listinfoindex = -1;
    /**
     * Seek-bar position in seconds at the last resume; the ticker adds it to the time elapsed
     * since startTime.
     */
    int pauseprogress = 0;
    View line_lishi,line_gaojing;
    RelativeLayout relative_lishi,relative_gaojing;
    ImageView iv_queshi;
    String startTimeText;
    private String name;
    private TextView tv_title;
    RelativeLayout rl_top_bar;
    /**
     * Copies of stfrommc and etfrommc, used again whenever single-snapshot mode replays its
     * window.
     */
    String start;
    String end;
    DevicePiclist devicePicfrommc;
    String stfrommc;
    String etfrommc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_replay);
        // These image options are used only to load the snapshot passed in for single-snapshot
        // mode.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_view_img2) // resource or drawable
                .showImageOnFail(R.drawable.load_view_img2) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // intRes must run first: it binds every view and reads num, deviceid and the snapshot
        // extras that the branch below and intEvent depend on.
        intRes();
        intEvent();
        adapter = new HorilistAdapter(this,list);
        horizontalListView.setAdapter(adapter);
        // Single-snapshot mode hides rb_lishi, checks rb_gaojing and requests only the snapshot's
        // window; playback then starts from playlist's callback when a segment covers the window.
        if (num==1){
            ImageLoader.getInstance().displayImage(devicePicfrommc.getUrl(),iv_replaymc, options);
            long time = devicePicfrommc.getTime()*1000L;
            tv_mctime.setText(getDateToString(time));
            rb_lishi.setVisibility(View.GONE);
            relative_gaojing.setVisibility(View.VISIBLE);
            rb_gaojing.setVisibility(View.VISIBLE);
            rb_gaojing.setChecked(true);
            start = String.valueOf(stfrommc);
            end = String.valueOf(etfrommc);
            playlist(deviceid,start + "",end + "");
        }else{
            // Default mode loads both the segment list and the thumbnails for today, midnight to
            // midnight.
            rb_lishi.setChecked(true);
            playlist(deviceid,st + "",et + "");
            devicepic(st,et);
        }
        adapterdate = new GriddatepickAdapter(this,listday);
        gv_datepick.setAdapter(adapterdate);
        gv_datepick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A day ends 86400 seconds after it starts; for a start of 1000 the request window
                // is 1000 to 87400.
                int etint = listday.get(position)+86400;
                playlist(deviceid,listday.get(position)+"",etint+"");
                devicepic(listday.get(position)+"",etint+"");
                // The thumbnail list is about to be replaced, so any stored indices into it would
                // point at the wrong entries.
                selectedPos = -1;
                listinfoindex = -1;
                gv_datepick.setVisibility(View.GONE);
                // The day start is in seconds; it is multiplied by 1000 because the formatter
                // takes milliseconds.
                Long starttime = Long.valueOf(listday.get(position)*1000L);
                tv_choisedate.setText(getMonthDayToString(starttime));
            }
        });
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long time = list.get(position).getTime()*1000L;
                Log.i("TAG","时间戳"+time+"日期"+getDateToString(time));
                // Tapping the thumbnail that is already selected does nothing, since the adapter's
                // selection equals its time.
                if (adapter.getSelect() != list.get(position).getTime()) {
                    adapter.setSelect(list.get(position).getTime());
                    adapter.notifyDataSetChanged();
                    for (int i=0;i<listinfo.size();i++){
                        // The thumbnail time must lie strictly inside a segment, so a thumbnail
                        // exactly at a segment's from or to starts nothing; if several segments
                        // match, each restarts playback and the last one wins.
                        if (list.get(position).getTime() > listinfo.get(i).getFrom()&&list.get(position).getTime()<listinfo.get(i).getTo()){
                            if (videoviewre.isPlaying()){
                                videoviewre.stopPlayback(false);
                            }
                            listinfoindex = i;
                            selectedPos = position;
                            // Plays from the thumbnail's time to the end of its segment, using the
                            // raw results JSON kept from the last playlist response.
                            videoreplay(results,list.get(position).getTime(),listinfo.get(i).getTo(),list.get(position).getTime());
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen like the back arrow does.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void intEvent() {
        tv_choisedate.setOnClickListener(this);
        ib_pause_play.setOnClickListener(this);
        ib_full_screen.setOnClickListener(this);
        iv_replaymc.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    /**
     * Turns epoch milliseconds into a full date and time string in the device's default time zone.
     */
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return format.format(date);
    }

    /**
     * Formats only the clock part, HH:mm:ss; begintime later parses this text back through
     * DyUtils.hmsToMillis.
     */
    public static String getTimeToString(long milSecond) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(date);
    }

    /**
     * Formats month and day for the date label; the input must be milliseconds, not seconds.
     */
    public static String getMonthDayToString(long milSecond) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(date);
    }

    private void intRes() {
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        videoviewre = (VideoView) findViewById(R.id.videoviewre);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        line_lishi = findViewById(R.id.line_lishi);
        line_gaojing = findViewById(R.id.line_gaojing);
        relative_lishi = (RelativeLayout) findViewById(R.id.relative_lishi);
        relative_gaojing = (RelativeLayout) findViewById(R.id.relative_gaojing);
        tv_choisedate = (TextView) findViewById(R.id.tv_choisedate);
        iv_queshi = (ImageView) findViewById(R.id.iv_queshi);
        gridView = (GridView)findViewById(R.id.gridView);
        // Device id and the object supplying the playback access token come from the launching
        // intent; the token is read in every playback call.
        deviceid = getIntent().getStringExtra("deviceid");
        Videourl = (FenvavelVideourl) getIntent().getSerializableExtra("Videourl");
        name = getIntent().getStringExtra("name");
        horizontalListView = (HorizontalListView)findViewById(R.id.horizontalListView);
        gv_datepick = (GridView)findViewById(R.id.gv_datepick);
        time_current = (TextView)findViewById(R.id.time_current);
        time_all = (TextView)findViewById(R.id.time);
        ib_pause_play = (ImageButton)findViewById(R.id.ib_pause_play);
        ib_full_screen = (ImageButton)findViewById(R.id.ib_full_screen);
        rb_lishi = (RadioButton) findViewById(R.id.rb_lishi);
        frame = (FrameLayout)findViewById(R.id.frame);
        iv_replaymc = (ImageView)findViewById(R.id.iv_replaymc);
        rb_gaojing = (RadioButton) findViewById(R.id.rb_gaojing);
        tv_mctime = (TextView)findViewById(R.id.tv_mctime);
        time_currentstop = (TextView)findViewById(R.id.time_currentstop);
        mediacontroller_progresspause = (SeekBar) findViewById(R.id.mediacontroller_progresspause);
        iv_replay_play = (ImageView) findViewById(R.id.iv_replay_play);
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_top_bar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        tv_title.setText(name);
        // Today's window runs from local midnight to the next midnight, stored as strings because
        // playlist and devicepic build URLs from them.
        st = getTimesmorning()+"";
        et = getTimesnight()+"";
        // Seconds converted to milliseconds for the date label.
        Long starttime = Long.parseLong(st)*1000;
        tv_choisedate.setText(getMonthDayToString(starttime));
        // Builds the last seven days, six days ago through today, each 86400 seconds apart, so the
        // grid position maps directly to a day start.
        listday.add(getTimesmorning()-86400*6);
        listday.add(getTimesmorning()-86400*5);
        listday.add(getTimesmorning()-86400*4);
        listday.add(getTimesmorning()-86400*3);
        listday.add(getTimesmorning()-86400*2);
        listday.add(getTimesmorning()-86400);
        listday.add(getTimesmorning());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The video frame keeps a 16:10.5 ratio to the screen width; a 1080-pixel-wide screen
        // gives (int) 708.75 = 708 pixels.
        frame.getLayoutParams().height= (int) (screenWidth * 10.5 / 16);

        // Playback controls stay disabled until videoreplay or the matching branch in playlist
        // starts a recording.
        ib_pause_play.setClickable(false);
        ib_pause_play.setEnabled(false);
        mediacontroller_progress.setEnabled(false);
        // Extras for single-snapshot mode; onCreate reads devicePicfrommc, stfrommc and etfrommc
        // only when num is 1.
        devicePicfrommc = (DevicePiclist) getIntent().getSerializableExtra("de");
        num = getIntent().getIntExtra("num",0);
        stfrommc = getIntent().getStringExtra("st");
        etfrommc = getIntent().getStringExtra("et");
    }

    /**
     * 获取今天凌晨时间戳
     */

    public int getTimesmorning() {
        // Zeroes hour, minute, second and millisecond of the current local time to reach today's
        // midnight, then returns it in whole seconds.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }
    /**
     * 获取今天24:00(次日凌晨)时间戳
     */

    public int getTimesnight() {
        Calendar cal = Calendar.getInstance();
        // Setting HOUR_OF_DAY to 24 makes the lenient Calendar roll over to the next day's
        // midnight, which becomes the exclusive end of today.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    String results;
    StringRequest playlistRequest;
    public void playlist(String deviceid,String st,String et){
        // Cancelling the previous request keeps an older response from refilling listinfo after a
        // newer window has been asked for.
        if (playlistRequest != null) {
            playlistRequest.cancel();
        }
        listinfo.clear();
        // The playlist method returns the recorded segments between st and et for this device,
        // authorised with the app-wide token.
        String url = com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device?method=playlist&deviceid="+deviceid+"&access_token="+App.irm_token+"&st="+st+"&et="+et;
        Log.i("TAG","获取录像的播放列表 deviceid="+deviceid+"&st="+st+"&et="+et);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // The video view is revealed only after a successful response.
                videoviewre.setVisibility(View.VISIBLE);
                Log.i("TAG","arg0"+arg0.toString());
                int resultsIndex = arg0.indexOf("results");
                int requestIdIndex = arg0.indexOf("request_id");
                // 截取"results"与"request_id"之间的原始JSON
                results = arg0.substring(resultsIndex+9,requestIdIndex-2);
                Log.i("TAG","results---"+results);
                Gson gson = new Gson();
                // The same body is also parsed in full so segment boundaries can be read as
                // numbers.
                playlist = gson.fromJson(arg0,Playlist.class);
                listinfo.addAll(playlist.getResults().getVideos());
                Log.i("TAG","listinfosize"+listinfo.size()+"---listinfo"+listinfo.toString());
                Log.i("TAG","playlist"+playlist.toString());
                Log.i("TAG","videos长度 "+String.valueOf(playlist.getResults().getVideos().size()));
                // In single-snapshot mode the response decides whether playback starts; default
                // mode waits for a thumbnail tap instead.
                if (num == 1){
                    for (int i=0;i<listinfo.size();i++){
                        Log.i("TAG"," devicePicfrommc.getTime()"+devicePicfrommc.getTime());
                        Log.i("TAG","listinfo.get(i).getFrom()"+listinfo.get(i).getFrom());
                        Log.i("TAG","listinfo.get(i).getTo()"+listinfo.get(i).getTo());
                        int stint = Integer.parseInt(st);
                        int etint = Integer.parseInt(et);
                        // The requested window must lie entirely inside one segment; for segment
                        // 100–500, a window 150–200 matches and 450–550 does not.
                        if (stint >= listinfo.get(i).getFrom()&&etint <= listinfo.get(i).getTo()){
                            if (videoviewre.isPlaying()){
                                videoviewre.stopPlayback(false);
                            }
                            Log.i("TAG","遇到匹配的了");
                            ib_pause_play.setClickable(true);
                            ib_pause_play.setEnabled(true);
                            mediacontroller_progress.setEnabled(true);
                            // Player arguments are token, raw segment JSON, start, end and the
                            // starting position, which here equals the window start.
                            videoviewre.playLyyRecord(Videourl.getAccess_token(), results, stint, etint, stint);
                            pauseprogress = 0;
                            ib_pause_play.setImageResource(R.drawable.playback_pause);
                            // The seek bar counts seconds, so its maximum is the window length;
                            // progressmax mirrors it for the ticker's end check.
                            mediacontroller_progress.setMax(etint - stint);
                            mediacontroller_progress.setProgress(0);
                            progressmax = etint - stint;
                            Long starttime = Long.valueOf(stint * 1000L);
                            Long endtime = Long.valueOf(etint * 1000L);
                            startTimeText = getTimeToString(starttime);
                            // The old ticker must be removed before begintime replaces mTicker, or
                            // the earlier runnable would keep posting itself.
                            if (stepTimeHandler != null) {
                                stepTimeHandler.removeCallbacks(mTicker);
                            }
                            begintime(getTimeToString(starttime));
                            time_all.setText(getTimeToString(endtime));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // In single-snapshot mode a failure re-shows iv_replay_play and re-enables the
                // snapshot image so the user can try again.
                if (num == 1){
                    iv_replay_play.setVisibility(View.VISIBLE);
                    iv_replaymc.setEnabled(true);
                    iv_replaymc.setClickable(true);
                }
            }
        });

        // Kept so the next playlist call can cancel it before sending another request.
        playlistRequest = request;
        App.getInstance().addRequest(request);

    }
    /**
     * 动态改变gridview的宽度
     */
    private void setGridView() {
        // 获取list的item个数
        int size = list.size();
        // Column widths scale with density; 5 items at density 2 give a grid width of 5 × 104 × 2
        // = 1040 pixels.
        Log.i("TAG","size"+size);
        // item宽度
        int itemWidth = 100;
        // item之间的间隔
        int itemPadding = 4;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // gridViews的宽度
        int gridviewWidth = (int) (size * (itemWidth+itemPadding) * density);
        // 每个item的宽度
        int itemWidthF = (int) (itemWidth * density);
        // 支持mGridView左右滑动
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidthF);
        // item之间的间隔
        gridView.setHorizontalSpacing(12);
        // 不拉伸
        gridView.setStretchMode(GridView.NO_STRETCH);
        // 设置列数
        gridView.setNumColumns(size);
        // A new adapter over the same list replaces the one set in onCreate.
        adapter = new HorilistAdapter(this,list);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics opens here and is closed in onPause, so the two calls stay
        // paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and removes the pending ticker so neither keeps running after the
        // screen is gone.
        videoviewre.stopPlayback(true);
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
    }

    /**
     * st and et are epoch seconds bounding the segment to play; time is where playback begins
     * inside it, equal to st from every caller.
     */
    public void videoreplay(String results,int st,int et,int time) {
        ib_pause_play.setClickable(true);
        ib_pause_play.setEnabled(true);
        mediacontroller_progress.setEnabled(true);
        videoviewre.playLyyRecord(Videourl.getAccess_token(), results, st, et, time);
        // A fresh segment restarts the seek bar at zero, so the resume offset is cleared.
        pauseprogress = 0;
        ib_pause_play.setImageResource(R.drawable.playback_pause);
        mediacontroller_progress.setMax(et - st);
        progressmax = et - st;
        mediacontroller_progress.setProgress(0);
        Long starttime = Long.valueOf(st * 1000L);
        Long endtime = Long.valueOf(et * 1000L);
        startTimeText = getTimeToString(starttime);
        // Any ticker from an earlier segment is removed before begintime replaces mTicker.
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
        begintime(getTimeToString(starttime));
        time_all.setText(getTimeToString(endtime));
    }

    ImageView iv_replay_play;

    public void devicepic(String st,String et){
        // Old thumbnails are cleared and the adapter notified at once, so the list empties while
        // the new request is pending.
        list.clear();
        adapter.notifyDataSetChanged();
        // The thumbnail method returns snapshot URLs with their times for the window.
        String url = com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device?method=thumbnail&deviceid="+deviceid+"&access_token="+App.irm_token+"&st="+st+"&et="+et;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Gson gson = new Gson();
                DevicePic devicepic = gson.fromJson(arg0,DevicePic.class);
                for (int i = 0;i<devicepic.getList().size();i++){
                    Log.i("TAG","网址"+devicepic.getList().get(i).getUrl()+"----时间"+devicepic.getList().get(i).getTime());
                }
                // New thumbnails are appended to the shared list and iv_queshi is hidden once data
                // arrives.
                list.addAll(devicepic.getList());
                iv_queshi.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                Log.i("TAG","设备缩略图"+arg0.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On failure iv_queshi is shown over the already cleared list.
                Log.i("TAG","设备缩略图获取失败");
                adapter.notifyDataSetChanged();
                iv_queshi.setVisibility(View.VISIBLE);
            }
        });

        App.getInstance().addRequest(request);
    }
    public void begintime(String stt){
        // A new Handler is created on every call, so callers remove the previous mTicker first.
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        // The start text, such as 10:15:30, is turned into a millisecond offset that the ticker
        // adds to real elapsed time.
        long moretime = DyUtils.hmsToMillis(stt);
        mTicker =  new Runnable() {
            @Override
            public void run() {
                // Elapsed real time plus the offset DyUtils.hmsToMillis derives from the start text
                // gives the time shown.
                long millis = System.currentTimeMillis() - startTime + moretime;
                String time1 = DyUtils.showTimeCount(millis);
                time_current.setText(time1);
                // The next tick is scheduled at the next whole second of uptime; at uptime 12345
                // ms it lands at 13000 ms.
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - now % 1000);
                // Whole seconds since the ticker started plus the offset saved at resume; 7.9 s
                // after a resume at 30 gives 37.
                elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000) + pauseprogress;
                mediacontroller_progress.setProgress(elapsedSeconds);
                // The runnable reposts itself before the end check, so the removeCallbacks below
                // also cancels that just-posted tick.
                stepTimeHandler.postAtTime(mTicker, next);
                Log.i("TAG","(progressmax-a   "+(progressmax-elapsedSeconds));
                // Once elapsed seconds reach the window length, playback stops and the pause
                // button shows play, which onClick reads as a request to replay.
                if (progressmax-elapsedSeconds <= 0){
                    videoviewre.stopPlayback(false);
                    ib_pause_play.setImageResource(R.drawable.playback_play);
                    stepTimeHandler.removeCallbacks(mTicker);
                    if (num == 1){
                        iv_replay_play.setVisibility(View.VISIBLE);
                        iv_replaymc.setEnabled(true);
                        iv_replaymc.setClickable(true);
                    }else{
                        // In default mode the thumbnail highlight is cleared when a segment
                        // finishes.
                        adapter.setSelect(-1);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        };
        // The first run is immediate so the labels update without waiting a second.
        mTicker.run();
    }
    int elapsedSeconds;
    int progressmax;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.ib_pause_play:
                // A finished playback turns the pause button into replay.
                if (progressmax-elapsedSeconds <= 0){
                    //重新播放
                    if (num == 1){
                        iv_replay_play.setVisibility(View.GONE);
                        iv_replaymc.setEnabled(false);
                        iv_replaymc.setClickable(false);
                        // Single-snapshot mode replays by requesting its window again; playback
                        // then restarts from playlist's callback.
                        playlist(deviceid,start,end);
                    }else if (selectedPos >= 0 && listinfoindex >= 0){
                        // Relies on selectedPos and listinfoindex having been set by a thumbnail
                        // click; while they are -1 nothing is replayed.
                        Log.i("TAG","调用了重新播放的方法"+"list.get(p).getTime()"+list.get(selectedPos).getTime()+"listinfo.get(listinfoindex).getTo()"+listinfo.get(listinfoindex).getTo());
                        // Replays from the same thumbnail to its segment end and highlights that
                        // thumbnail again.
                        videoreplay(results, list.get(selectedPos).getTime(), listinfo.get(listinfoindex).getTo(), list.get(selectedPos).getTime());
                        adapter.setSelect(list.get(selectedPos).getTime());
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    // Pausing removes the ticker, which freezes elapsedSeconds and the seek bar at
                    // their last values.
                    if (videoviewre.isPlaying()){
                        videoviewre.pause();
                        ib_pause_play.setImageResource(R.drawable.playback_play);
                        stepTimeHandler.removeCallbacks(mTicker);
                    }else{
                        videoviewre.resume();
                        ib_pause_play.setImageResource(R.drawable.playback_pause);
                        // On resume the seek-bar position becomes the new base offset, and the
                        // ticker restarts from the time label's current text.
                        pauseprogress = mediacontroller_progress.getProgress();
                        begintime(time_current.getText().toString());
                    }
                }
                break;
            case R.id.ib_full_screen:
                // Leaving full screen restores portrait, the 16:10.5 frame height, the status bar
                // and the top bar.
                if (isFull){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 10.5 / 16));
                    frame.setLayoutParams(lp);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ib_full_screen.setImageResource(R.drawable.playback_full_screen);
                    rl_top_bar.setVisibility(View.VISIBLE);
                    isFull = false;
                }else{
                    // Entering full screen switches to landscape, lets the frame fill the window
                    // and hides the status bar and top bar.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    frame.setLayoutParams(lp);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ib_full_screen.setImageResource(R.drawable.suofang);
                    rl_top_bar.setVisibility(View.GONE);
                    isFull = true;
                }
                break;
            case R.id.tv_choisedate:
                // The date label toggles the seven-day picker grid.
                if (gv_datepick.getVisibility() == View.VISIBLE){
                    gv_datepick.setVisibility(View.GONE);
                }else {
                    gv_datepick.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_replaymc:
                // Tapping the snapshot hides the play overlay and blocks further taps until the
                // request finishes or playback ends.
                iv_replay_play.setVisibility(View.GONE);
                iv_replaymc.setEnabled(false);
                iv_replaymc.setClickable(false);
                playlist(deviceid,start,end);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first restores the portrait layout; only a second back leaves the
        // screen.
        if (isFull){
            //退出全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 10.5 / 16));
            frame.setLayoutParams(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ib_full_screen.setImageResource(R.drawable.playback_full_screen);
            isFull = false;
            rl_top_bar.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // Any player error stops playback and releases the player.
        videoviewre.stopPlayback(true);
        return false;
    }
}
