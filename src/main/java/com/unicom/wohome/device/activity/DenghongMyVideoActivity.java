/*
 * Screen for one camera's recordings, with two tabs: saved clips grouped by day in an expandable
 * list with cloud storage usage, and timeline events of a chosen day in a grid. initRes resolves
 * the camera from the intent, wires views and adapters, then starts three loads: saved clips,
 * storage usage and today's events. The shown day is kept as yyyy-MM-dd text in day, and year_c,
 * month_c and day_c mirror it for the date picker. The previous and next buttons and the picker
 * update these and re-query events for that day's range. Callbacks fill the lists behind the
 * adapters and notify them, and a clip replay returning result code 1 reloads the clips.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.adapter.DenghongExcapetionVideoAdapter;
import com.unicom.wohome.device.adapter.MyVideoAdapter;
import com.unicom.wohome.device.bean.MyVideo;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.device.datepicker.DatePicker;
import com.unicom.wohome.device.datepicker.MyDatePicker;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.cloud.GetFavoriteInfoTask;
import com.v2.clsdk.cloud.GetTimelineEventListTask;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CloudStorageInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.VideoClipInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DenghongMyVideoActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView list_myvideo;
    private TextView tv_myclip, tv_exception;
    private LinearLayout linear_1, linear_devicevideo;
    private TextView tv_title, tv_daytime, tv_before, tv_next, tv_store;
    private CameraInfo mCameraInfo;
    private GridView gv_device_video;
    private ImageView iv_back;
    private List<VideoClipInfo> mFavoritelist = new ArrayList<>();
    private MyVideoAdapter myvideoadapter;
    private DenghongExcapetionVideoAdapter denghongExcapetionVideoAdapter;
    /**
     * Day groups behind the expandable list. myvideolist rebuilds them, and the child click
     * handler reads them by group and child position.
     */
    private List<MyVideo> list = new ArrayList<>();
    private ProgressBar progressbar;
    private RelativeLayout relative_store;
    /**
     * Picker preset mirroring the shown day, with the month 1-based as parsed from the text ("05"
     * gives 5). It is updated by initRes, settime and the picker callback.
     */
    int year_c, month_c, day_c;
    /**
     * Events of the shown day behind the grid. Each non-null getdayevent result replaces them
     * whole, and the grid click indexes them by position.
     */
    private ArrayList<TimelineEventInfo> mEventlist = new ArrayList<>();
    /**
     * Shown day as yyyy-MM-dd. Previous and next arithmetic starts from this string, and tv_next
     * compares it with today's text.
     */
    private String day = "";
    private Date date = null;
    /**
     * Full-day bounds "day 00:00:00" and "day 23:59:59", written by settime and parsed by the
     * previous and next handlers.
     */
    private String startTime = "";
    private String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        // The intent carries a key string rather than the camera object. The key is resolved
        // through CameraListManager, and the result is used by every later request and by both
        // click handlers.
        mCameraInfo = CameraListManager.getInstance().
                getCameraInfo(getIntent().getStringExtra("mCameraInfo"));
        iv_back = findViewById(R.id.backIv);
        list_myvideo = findViewById(R.id.list_myvideo);
        tv_myclip = findViewById(R.id.tv_myclip);
        tv_exception = findViewById(R.id.tv_exception);
        linear_1 = findViewById(R.id.linear_1);
        linear_devicevideo = findViewById(R.id.linear_devicevideo);
        gv_device_video = findViewById(R.id.gv_device_video);
        tv_title = findViewById(R.id.tv_title);
        tv_daytime = findViewById(R.id.tv_daytime);
        tv_next = findViewById(R.id.tv_next);
        tv_before = findViewById(R.id.tv_before);
        tv_store = findViewById(R.id.tv_store);
        progressbar=findViewById(R.id.progressbar);
        relative_store=findViewById(R.id.relative_store);
        myvideoadapter = new MyVideoAdapter(list, this);
        list_myvideo.setAdapter(myvideoadapter);
        denghongExcapetionVideoAdapter = new DenghongExcapetionVideoAdapter(mEventlist, this);
        gv_device_video.setAdapter(denghongExcapetionVideoAdapter);
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_before.setOnClickListener(this);
        tv_daytime.setOnClickListener(this);
        tv_myclip.setOnClickListener(this);
        tv_exception.setOnClickListener(this);
        // Today's date text seeds the label, day and the picker preset. Each part is parsed to an
        // int, so a month "05" becomes 5.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        tv_daytime.setText(currentDate);
        day = tv_daytime.getText().toString();
        // Returning true consumes header taps, so groups expanded after a load cannot be
        // collapsed.
        list_myvideo.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        list_myvideo.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Request code 1 pairs with onActivityResult, which reloads the clip list when
                // this replay screen returns result code 1.
                Intent intent = new Intent(DenghongMyVideoActivity.this,
                        DenghongMyVideoReplayActivity.class);
                intent.putExtra("url", list.get(groupPosition).getmFavoritelist().
                        get(childPosition).getPlayingUrl());
                intent.putExtra("camerainfo", mCameraInfo.getSrcId());
                intent.putExtra("downloadUrl", list.get(groupPosition).getmFavoritelist().
                        get(childPosition).getDownloadUrl());
                intent.putExtra("filename", list.get(groupPosition).getmFavoritelist().
                        get(childPosition).getFileName());
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                return true;
            }
        });
        gv_device_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Events open a different replay screen without waiting for a result, and pass the
                // event's start time.
                Intent intent = new Intent(DenghongMyVideoActivity.this, DenghongVideoReplayActivity.class);
               intent.putExtra("camerainfo", mCameraInfo.getSrcId());
                intent.putExtra("starttime",mEventlist.get(position).getStartTime());
                startActivity(intent);
            }
        });
        // Three independent loads start here: saved clips, cloud storage usage, and today's
        // events. The event range runs from local midnight (parseDateMillis of day) to the last
        // millisecond of today (getDayEndMark).
        myvideolist();
        new AsyncTask<Void, Void, CloudStorageInfo>() {
            @Override
            protected CloudStorageInfo doInBackground(Void... params) {
                return Closeli.getInstance().getCloudStorageInfo(mCameraInfo);
            }

            @Override
            protected void onPostExecute(CloudStorageInfo result) {
                // Results arriving after the activity is finishing are dropped, so views of a
                // closing screen are not touched. Sizes are divided by 60 and shown as minutes
                // used and left: used 1800 and total 7200 read 30 and 90. The bar takes the raw
                // values through Integer.parseInt, which throws NumberFormatException for a value
                // beyond int range.
                if (!DenghongMyVideoActivity.this.isFinishing() && result != null) {
                    tv_store.setText("已用"+result.getUsedSize() / 60+"分钟"+",还剩"+(result.getTotalSize() - result.getUsedSize()) / 60+"分钟");
                    progressbar.setMax(Integer.parseInt(""+result.getTotalSize()));
                    progressbar.setProgress(Integer.parseInt(""+result.getUsedSize()));
                }
            }
        }.execute();
        getdayevent(parseDateMillis(day),getDayEndMark(System.currentTimeMillis()));
    }
    /**
     * Keeps the calendar date of the given time in the default time zone and moves it to
     * 23:59:59.999, the inclusive end of that day.
     */
    private long getDayEndMark(long currentTimeMillis) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(currentTimeMillis));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }
    /**
     * Clears the groups and refreshes the list first, so old groups disappear while the request
     * runs; the callback then rebuilds them. Null or empty data leaves the list empty.
     */
    private void myvideolist() {
        list.clear();
        myvideoadapter.notifyDataSetChanged();
        Closeli.getInstance().getTimelineClips(mCameraInfo,
                new GetFavoriteInfoTask.GetSavedTimelineClipsCallback() {
                    @Override
                    public void onReceivedData(List<VideoClipInfo> recordedVideos) {
                        if (recordedVideos != null) {
                            if (recordedVideos.size() >= 2) {
                                // group clips by creation day
                                VideoClipInfo tVideo = recordedVideos.get(0);
                                ArrayList<VideoClipInfo> tVideoList = new ArrayList<>();
                                tVideoList.add(tVideo);
                                // Only neighbouring clips merge. A clip joins the current group
                                // while its day text matches the group's first clip; otherwise the
                                // group is closed and a new one starts. Days A, A, B, A give three
                                // groups [A,A], [B], [A], so one group per day depends on clips
                                // arriving ordered by day.
                                for (int i = 1; i < recordedVideos.size(); i++) {
                                    VideoClipInfo iVideo = recordedVideos.get(i);
                                    if (getStrDate("" +
                                            iVideo.getCreateTime()).equals(DenghongMyVideoActivity.getStrDate("" + tVideo.getCreateTime()))) {
                                        tVideoList.add(iVideo);
                                    } else {
                                        list.add(new MyVideo(tVideoList,
                                                getStrDate("" + tVideoList.get(0).getCreateTime())));
                                        tVideoList = new ArrayList<>();
                                        tVideo = iVideo;
                                        tVideoList.add(tVideo);
                                    }
                                }
                                // After the loop, the last open group is closed; it always holds
                                // at least one clip.
                                list.add(new MyVideo(tVideoList,
                                        getStrDate("" + tVideoList.get(0).getCreateTime())));
                                myvideoadapter.notifyDataSetChanged();
                                // Each group is expanded so its clips show without a tap, and
                                // header taps cannot undo this.
                                for (int i = 0; i < list.size(); i++) {
                                    list_myvideo.expandGroup(i);
                                }
                            } else if (!recordedVideos.isEmpty()) {
                                // A single clip forms one group, labelled with its day.
                                list.add(new MyVideo(recordedVideos,
                                        getStrDate("" + recordedVideos.get(0).getCreateTime())));
                                myvideoadapter.notifyDataSetChanged();
                                list_myvideo.expandGroup(0);
                            }

                        }

                    }

                    @Override
                    public void onCompleted(boolean isTimeOut) {
                    }

                    @Override
                    public boolean isContinue() {
                        return true;
                    }
                });
    }

    /**
     * A null share id is sent as an empty string. Only non-null data replaces the events; a null
     * result leaves the earlier events in the grid.
     */
    private void getdayevent(long starttime, long endtime) {
        String shareId="";
        if(mCameraInfo.getShareId()!=null){
             shareId =mCameraInfo.getShareId();
        }else{
             shareId ="";
        }

        Closeli.getInstance().getTimelineEvents(mCameraInfo,
                starttime,endtime,shareId
                , new GetTimelineEventListTask.GetTimelineEventListCallback() {
                    @Override
                    public void onReceivedData(List<TimelineEventInfo> data) {
                        if (data != null) {
                            mEventlist.clear();
                            Log.i("TAG", "data.size()" + data.size());
                            mEventlist.addAll(data);
                            denghongExcapetionVideoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCompleted(boolean isTimeout) {
                    }

                    @Override
                    public boolean isContinue() {
                        return true;
                    }
                });
    }
    private long getStartTimeOfDay(long now) {

        TimeZone curTimeZone = TimeZone.getTimeZone("GMT+8");
        Calendar calendar = Calendar.getInstance(curTimeZone);
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();

    }

    /**
     * Builds a new popup on each tap, preset to the current picker date and shown below the title
     * with a 5 pixel vertical offset.
     */
    private void initPop() {
        final PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_datepick, null);
        MyDatePicker datepicker = (MyDatePicker) view.findViewById(R.id.datepicker);
        datepicker.setDate(year_c, month_c, day_c);
        datepicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Month and day may come unpadded, so they are padded to two digits to match the
                // yyyy-MM-dd text used elsewhere; parts 3 and 7 become "03" and "07". The unpadded
                // ints still go to the picker preset.
                String s1 = date.split("-")[0];
                String s2 = date.split("-")[1];
                String s3 = date.split("-")[2];
                year_c = Integer.parseInt(date.split("-")[0]);
                month_c = Integer.parseInt(date.split("-")[1]);
                day_c = Integer.parseInt(date.split("-")[2]);
                if (s2.length() == 1) {
                    s2 = "0" + s2;
                }
                if (s3.length() == 1) {
                    s3 = "0" + s3;
                }
                String day = s1 + "-" + s2 + "-" + s3;
                String startTime = day + " 00:00:00";
                String endTime = day + " 23:59:59";

                tv_daytime.setText(day);
                // The local day hides the field, so the field is set explicitly here, and the
                // previous and next buttons start from it.
                DenghongMyVideoActivity.this.day = day;
                // Queries from 00:00:00 to 23:59:59 of the picked day, parsed in the default time
                // zone.
                getdayevent(parseDateTimeMillis(startTime),parseDateTimeMillis(endTime));
                Log.i("TAG", "选择的时间" + day);
                window.dismiss();
            }
        });
        window.setContentView(view);
        // A background drawable set together with focusable lets the popup take focus and close on
        // touches outside it.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAsDropDown(tv_title, 0, 5);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. On a ParseException the stack trace
     * is printed and 0 is returned, so callers get the epoch instead of an error.
     */
    public static long parseDateTimeMillis(String timeString) {
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(timeString);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Parses "yyyy-MM-dd" to local midnight of that day. Unparseable text also yields 0.
     */
    public static long parseDateMillis(String timeString) {
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(timeString);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Sets the shown day and everything derived from it from a millisecond time: day text,
     * full-day bounds, picker preset and label. It starts no query; callers follow it with
     * getdayevent.
     */
    private void settime(long time) {
        date = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        day = sf.format(date);
        startTime = day + " 00:00:00";
        endTime = day + " 23:59:59";
        Log.i("TAG", "day" + day);
        year_c = Integer.parseInt(day.split("-")[0]);
        month_c = Integer.parseInt(day.split("-")[1]);
        day_c = Integer.parseInt(day.split("-")[2]);
        Log.i("TAG", "year_c" + year_c + "month_c" + month_c + "day_c" + day_c);
        tv_daytime.setText(day);
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongmyvideo;
    }

    /**
     * Reads the string as a millisecond count and formats its local calendar day; non-numeric text
     * makes Long.valueOf throw NumberFormatException. The result serves as both group label and
     * grouping key.
     */
    public static String getStrDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc_time = Long.valueOf(timeStamp);
        return sdf.format(new Date(lcc_time * 1L));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.tv_myclip:

                linear_1.setBackgroundResource(R.drawable.eye_tab_left);
                tv_myclip.setTextColor(getResources().getColor(R.color.white));
                tv_exception.setTextColor(getResources().getColor(R.color.data_picker_title));
                list_myvideo.setVisibility(View.VISIBLE);
                linear_devicevideo.setVisibility(View.GONE);
                relative_store.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_exception:
                linear_1.setBackgroundResource(R.drawable.eye_tab_right);
                tv_myclip.setTextColor(getResources().getColor(R.color.data_picker_title));
                tv_exception.setTextColor(getResources().getColor(R.color.white));
                list_myvideo.setVisibility(View.GONE);
                linear_devicevideo.setVisibility(View.VISIBLE);
                relative_store.setVisibility(View.GONE);
                break;
            case R.id.tv_next:
                // Stops at today's date text and shows a toast ("已是最新录像"), so this button never
                // moves the shown day past today.
                String content = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                if (day.equals(content)) {
                    showToast("已是最新录像");
                    return;
                }
                // Local midnight of the shown day plus 86,400,000 ms lands on the next day.
                // settime reformats it and fills startTime and endTime, which are parsed back into
                // the query range.
                settime(parseDateMillis(day) + 1000 * 60 * 60 * 24);
                getdayevent(parseDateTimeMillis(startTime),parseDateTimeMillis(endTime));
                break;
            case R.id.tv_before:
                // Steps back one day the same way, with no lower limit.
                settime(parseDateMillis(day) - 1000 * 60 * 60 * 24);
                getdayevent(parseDateTimeMillis(startTime),parseDateTimeMillis(endTime));
                break;
            case R.id.tv_daytime:
                initPop();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 (the clip replay) with result code 1 reloads the saved clips; any
        // other result is ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    myvideolist();
                    break;
            }
        }

    }
}
