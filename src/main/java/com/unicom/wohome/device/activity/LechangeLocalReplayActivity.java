/*
 * Shows recordings from a camera in one of two panels: recordings for a chosen day fetched through
 * Business, and local files from the WoHome folder on external storage. Start-up finds the views,
 * sets the day to today, scans the folder, then asks Business for the channel list. The channel
 * whose name contains the "device_id" extra starts a two-step query: a count, then the list for
 * startTime to endTime. The previous-day and next-day buttons and a date picker all change the
 * shared day fields (date, day, startTime, endTime, year_c, month_c, day_c) before running the
 * query again.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.adapter.GridlocalVideoAdapter;
import com.unicom.wohome.device.adapter.RecrodListAdapter;
import com.unicom.wohome.device.bean.ChannelInfo;
import com.unicom.wohome.device.bean.Localvideo;
import com.unicom.wohome.device.bean.RecordInfo;
import com.unicom.wohome.device.common.Business;
import com.unicom.wohome.device.datepicker.DatePicker;
import com.unicom.wohome.device.datepicker.MyDatePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * @Description: 乐橙
 * */
public class LechangeLocalReplayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private TextView tv_right;
    private TextView tv_title;
    private TextView tv_daytime;
    private TextView tv_next;
    private TextView tv_before;
    private GridView gv_device_video;
    private GridView gv_localvideo;
    private RelativeLayout relative_localvideo;
    private LinearLayout linear_devicevideo;
    private LinearLayout linear_novideo;
    /**
     * Adapter built over mRecordList itself, so the list is changed in place (clear, addAll) and
     * never replaced, or the grid would stop seeing updates.
     */
    private RecrodListAdapter mRecordListAdapt;
    private List<RecordInfo> mRecordList = new ArrayList();

    private List<ChannelInfo> mChannelInfoList;
    /**
     * Extras of the launching intent; only "device_id" is read from them.
     */
    private Bundle bb;
    private String resId;
    private GridlocalVideoAdapter adapter;
    /**
     * Local files shown in the local panel, filled once by getsdcardvideo and sorted newest first.
     */
    private ArrayList<Localvideo> list = new ArrayList<>();
    /**
     * UUID of the matched channel; stays null until the channel list answers with a name that
     * matches resId.
     */
    private String mChannelUUID = null;
    /**
     * Query range for the selected day, always "<day> 00:00:00" to "<day> 23:59:59". Also used to
     * drop answers that arrive for a day that is no longer selected.
     */
    private String startTime = "";
    private String endTime = "";
    private String day = "";
    /**
     * Midnight of the selected day; the previous and next buttons step from it in whole days.
     */
    private Date date = null;
    /**
     * Year, month and day of the selected date, used to open the date picker on that day.
     */
    int year_c;
    int month_c;
    int day_c;

    @Override
    public int rootViewRes() {
        return R.layout.activity_lechangelocalreplay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRes must run first: settime writes tv_daytime and fills startTime and endTime, which
        // the channel callback later passes to localvideo.
        initRes();
        loadChannelList();
        gv_device_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                Intent intent = new Intent(LechangeLocalReplayActivity.this, LechangeVideoRePlayActivity.class);
                // Business supplies the full record and channel objects, looked up by the id and
                // channel UUID of the tapped row, and both go to the player as extras.
                RecordInfo recordInfo = Business.getInstance().getRecord(mRecordList.get(i).getId());
                ChannelInfo channelInfo = Business.getInstance().getChannel(mRecordList.get(i).getChnlUuid());
                intent.putExtra("recordInfo", recordInfo);
                intent.putExtra("channelInfo", channelInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });

    }

    private void initRes() {
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_daytime = (TextView) findViewById(R.id.tv_daytime);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_before = (TextView) findViewById(R.id.tv_before);
        gv_device_video = (GridView) findViewById(R.id.gv_device_video);
        gv_localvideo = (GridView) findViewById(R.id.gv_localvideo);
        relative_localvideo = (RelativeLayout) findViewById(R.id.relative_localvideo);
        linear_devicevideo = (LinearLayout) findViewById(R.id.linear_devicevideo);
        linear_novideo = (LinearLayout) findViewById(R.id.linear_novideo);
        mRecordListAdapt = new RecrodListAdapter(this, mRecordList);
        gv_device_video.setAdapter(mRecordListAdapt);
        backIv.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_before.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_daytime.setOnClickListener(this);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        // Selects today, so the first query covers the current day.
        settime(System.currentTimeMillis());
        getsdcardvideo();
    }

    /**
     * Gives the external storage root as a string, or null when its state is not MEDIA_MOUNTED;
     * callers treat null as "no card".
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * 毫秒转化为年月日时分秒
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Parses a "yyyy-MM-dd" string into the date field so the day buttons step from a picked day.
     * On a parse error the stack trace is printed and date keeps its old value.
     */
    public void setDate(String timeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取sdCard中的视频地址
     */
    private void getsdcardvideo() {
        // Without mounted storage only a toast is shown, and the local grid gets no adapter or
        // click listener.
        if (getSDPath() != null) {
            //获取WoHome下的视频地址
            String fileName = getSDPath() + "/WoHome";
            File f = new File(fileName);
            // Creates the folder on first use, so the listing below finds an empty folder instead
            // of a missing one.
            if (!f.exists()) {
                f.mkdir();
            }
            File[] files = new File(fileName).listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; the
            // local grid then stays without an adapter.
            if (files != null) {
                Log.i("TAG", "长度" + files.length);
                String bpath = Environment.getExternalStorageDirectory() + "/WoHome/";
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // A file is kept only if its name contains ".mp4", ".jpeg" or ".jpg" and
                        // also "lechange". The checks use contains, not endsWith, so a name such
                        // as "lechange.mp4.bak" also passes.
                        if ((files[i].getName().toString().contains(".mp4")) ||
                                (files[i].getName().toString().contains(".jpeg")) ||
                                (files[i].getName().toString().contains(".jpg"))) {
                            if (files[i].getName().toString().contains("lechange")) {
                                Localvideo local = new Localvideo(
                                        files[i].getName().toString(), "" + getDateToString(files[i].lastModified()),
                                        bpath + files[i].getName().toString());
                                local.setLastModified(files[i].lastModified());
                                list.add(local);
                            }
                        }
                    }
                    // Newest first, by lastModified.
                    Collections.sort(list, new FileComparator());
                }
                adapter = new GridlocalVideoAdapter(list, this);
                gv_localvideo.setAdapter(adapter);
                gv_localvideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, i, l);
                        if (list.get(i).getType().endsWith("mp4")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String bpath = "file://" + list.get(i).getLocalurl();
                            intent.setDataAndType(Uri.parse(bpath), "video/mp4");
                            startActivity(intent);
                        } else if (list.get(i).getType().endsWith("jpeg") ||
                                list.get(i).getType().endsWith(".jpg")) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + list.get(i).getLocalurl()), "image/*");
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            showToast("当前手机没有存储卡");
        }
    }

    /**
     * 按照时间排序
     */
    public class FileComparator implements Comparator<Localvideo> {
        @Override
        public int compare(Localvideo file1, Localvideo file2) {
            // Arguments are compared in reverse order to get descending order: lastModified 200
            // sorts before 100.
            return Long.compare(file2.getLastModified(), file1.getLastModified());
        }
    }

    private void loadChannelList() {
        Log.i("TAG","初始化数据");
        // getExtras is assumed non-null; the activity must be started with a "device_id" extra.
        bb = getIntent().getExtras();
        resId = bb.getString("device_id");
        Log.i("TAG","device_id"+resId);
        // The reply comes through this Handler. what 0 means success with the list in
        // retObject.resp; any other value shows retObject.mMsg.
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    mChannelInfoList = (List<ChannelInfo>) retObject.resp;
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        for (int i = 0; i < mChannelInfoList.size(); i++) {
                            // Every channel whose name contains the device id starts a query. With
                            // several matches, mChannelUUID ends up as the last one.
                            if (mChannelInfoList.get(i).getName().contains(resId)) {
                                mChannelUUID = mChannelInfoList.get(i).getUuid();
                                Log.i("TAG","mChannelUUID"+mChannelUUID);
                                localvideo();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(LechangeLocalReplayActivity.this, "没有设备", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(LechangeLocalReplayActivity.this, retObject.mMsg, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
    }

    private void localvideo() {
        // The range is captured when the call is made, because the user may change the day before
        // the replies arrive.
        final String uuid = mChannelUUID;
        final String start = startTime;
        final String end = endTime;
        Business.getInstance().queryRecordNum(uuid, start, end, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // startTime has moved on if the user picked another day meanwhile; this reply
                // belongs to an old query and is dropped.
                if (!start.equals(startTime)) {
                    return;
                }
                if (msg.what != 0) {
                    Toast toast = Toast.makeText(LechangeLocalReplayActivity.this, "查询录像失败，错误码：" + msg.what, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    if (msg.what == 0) {
                        Log.i("TAG","查询录像成功");
                        // Success with arg1 of 0 means no recordings for the day. Otherwise arg2
                        // and arg1 are passed unchanged into the list query.
                        if (msg.arg1 > 0) {
                            Business.getInstance().queryRecordList(uuid, start, end, msg.arg2, msg.arg1, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // Same check against stale replies as in the count step, since
                                    // the list query is a second asynchronous round trip.
                                    if (!start.equals(startTime)) {
                                        return;
                                    }
                                    if (msg.what != 0) {
                                        Toast toast = Toast.makeText(LechangeLocalReplayActivity.this, "查询录像失败，错误码：" + msg.obj, Toast.LENGTH_SHORT);
                                        if (!(toast instanceof Toast)) {
                                            toast.show();
                                        } else {
                                            VdsAgent.showToast(toast);
                                        }
                                    } else {
                                        linear_novideo.setVisibility(View.GONE);
                                        gv_device_video.setVisibility(View.VISIBLE);
                                        mRecordList.clear();
                                        mRecordList.addAll((List<RecordInfo>) msg.obj);
                                        // Even when the count was positive, an empty list falls
                                        // back to the "no recordings" panel.
                                        if (mRecordList != null && mRecordList.size() > 0) {
                                            Log.i("TAG", "loadRecrodList mRecordList.size:" + mRecordList.size());
                                            mRecordListAdapt.notifyDataSetChanged();
                                        } else {
                                            showToast("没有录像");
                                            linear_novideo.setVisibility(View.VISIBLE);
                                            gv_device_video.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        } else {
                            showToast("没有录像");
                            linear_novideo.setVisibility(View.VISIBLE);
                            gv_device_video.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.tv_next:
                //如果要查询的时间的天数和今天相等  则不再查询后一天的录像
                if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())))) {
                    showToast("已是最新录像");
                    return;
                }
                // 86400000 ms is 24 × 60 × 60 × 1000, one day. settime rebuilds the range and
                // labels from the new instant before the query runs again.
                long time = date.getTime() + (86400000);
                settime(time);
                localvideo();
                break;
            case R.id.tv_before:
                long time1 = date.getTime() - (86400000);
                settime(time1);
                localvideo();
                break;
            case R.id.tv_daytime:
                initPop();
                break;
            case R.id.tv_right:
                // The button text names the panel it will open, so each tap swaps the title, the
                // button text and which panel is visible.
                if (tv_right.getText().toString().equals("本地录像")) {
                    tv_title.setText("本地录像");
                    tv_right.setText("卡录像");
                    relative_localvideo.setVisibility(View.VISIBLE);
                    linear_devicevideo.setVisibility(View.GONE);
                } else {
                    tv_title.setText("卡录像");
                    tv_right.setText("本地录像");
                    linear_devicevideo.setVisibility(View.VISIBLE);
                    relative_localvideo.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Example: an instant on day D gives day "D", a range from "D 00:00:00" to "D 23:59:59", and
     * year_c/month_c/day_c split from D.
     */
    private void settime(long time) {
        date = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        day = sf.format(date);
        startTime = day + " 00:00:00";
        endTime = day + " 23:59:59";
        Log.i("TAG","day"+day);
        year_c = Integer.parseInt(day.split("-")[0]);
        month_c = Integer.parseInt(day.split("-")[1]);
        day_c = Integer.parseInt(day.split("-")[2]);
        Log.i("TAG","year_c"+year_c+"month_c"+month_c+"day_c"+day_c);
        tv_daytime.setText(day);
    }

    /**
     * 选择日期
     */
    private void initPop() {
        final PopupWindow window = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_datepick, null);
        MyDatePicker datepicker = (MyDatePicker) view.findViewById(R.id.datepicker);
        // Opens on the selected day so the picker and the query range agree.
        datepicker.setDate(year_c, month_c, day_c);
        datepicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picker may send unpadded parts. They are padded to two digits, for example
                // month 3 and day 7 become "03" and "07", so day matches the "yyyy-MM-dd" form
                // used by settime and the next-day check.
                String mounth[] = date.split("-");
                year_c = Integer.parseInt(date.split("-")[0]);
                month_c = Integer.parseInt(date.split("-")[1]);
                day_c = Integer.parseInt(date.split("-")[2]);
                if (mounth[1].length() == 1) {
                    mounth[1] = "0" + mounth[1];
                }
                if (mounth[2].length() == 1) {
                    mounth[2] = "0" + mounth[2];
                }
                day = mounth[0] + "-" + mounth[1] + "-" + mounth[2];
                startTime = day + " 00:00:00";
                endTime = day + " 23:59:59";

                tv_daytime.setText(day);
                // Keeps date in step with the picked day; without this the previous and next
                // buttons would step from the day chosen before.
                setDate(day);
                localvideo();
                Log.i("TAG", "选择的时间" + day);
                window.dismiss();
            }
        });
        window.setContentView(view);
        // A background drawable together with setFocusable lets a touch outside the popup or the
        // back key dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        if (!(window instanceof PopupWindow)) {
            window.showAsDropDown(tv_title, 0, 5);
        } else {
            VdsAgent.showAsDropDown(window, tv_title, 0, 5);
        }
    }
}
