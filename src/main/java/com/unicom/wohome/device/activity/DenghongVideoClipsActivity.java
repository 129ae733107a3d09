/*
 * Saves a clip from a camera's cloud timeline. The camera is looked up through CameraListManager
 * by the id in the "mCameraInfo" extra. The start instant comes from "timeShow", in epoch
 * milliseconds; it is shown as a date-time and used to fill in a default clip name. On save, the
 * minute and second fields give a duration capped at ten minutes. makeTimelineClip then sends the
 * name, start and computed end to Closeli on a background task and closes the screen only when the
 * result code is 0. The delete icon just clears the name field.
 */
package com.unicom.wohome.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.cloud.MakeTimelineClipResult;
import com.v2.clsdk.model.CameraInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DenghongVideoClipsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backIv;
    private ImageView iv_delete;
    private TextView tv_save;
    private CameraInfo mCameraInfo;
    private EditText et_name;
    private TextView tv_time;
    private EditText et_timeduration_minute;
    private EditText et_timeduration_second;
    /**
     * Milliseconds, used directly by Date and added to millisecond offsets when the clip end is
     * computed.
     */
    private long starttime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }



    private void initRes(){
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("mCameraInfo"));
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_name = (EditText) findViewById(R.id.et_name);
        et_timeduration_minute = (EditText) findViewById(R.id.et_timeduration_minute);
        et_timeduration_second = (EditText) findViewById(R.id.et_timeduration_second);
        backIv.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // A missing extra gives 0, which formats as the epoch instant.
        starttime = getIntent().getLongExtra("timeShow",0);
        tv_time.setText(getStrTime(starttime +""));
        et_name.setText(getDefaultClipName(starttime+""));
    }


    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongvideoclips;
    }

    /**
     * Unlike the HH:mm helper in DenghongTurnoffChedule, this one treats the value as
     * milliseconds, with no multiplication by 1000.
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc = Long.valueOf(timeStamp);

        return sdf.format(new Date(lcc));
    }

    /**
     * Formats the same instant as getStrTime but with the time digits run together, so 09:30:05
     * becomes 093005.
     */
    public static String getDefaultClipName(String timeStamp) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        long lcc = Long.valueOf(timeStamp);

        return sdf2.format(new Date(lcc));
    }

    /**
     * The progress dialog is shown before the SDK call runs off the main thread. onPostExecute
     * runs on the main thread and hides the dialog again. Code 0 shows success and finishes the
     * activity. A null result or any other code shows a failure toast and keeps the screen open so
     * the user can try again.
     */
    private void makeTimelineClip(String name, long start , long end) {
        showProgressDialog("保存中");
        new AsyncTask<Void, Void, MakeTimelineClipResult>() {
            @Override
            protected MakeTimelineClipResult doInBackground(Void... params) {
                return Closeli.getInstance().
                        makeTimelineClips(mCameraInfo,
                                name,
                                start,
                                end
                        );
            }

            @Override
            protected void onPostExecute(MakeTimelineClipResult result) {
                hideProgressDialog();

                if (result != null) {
                    if (result.getCode() == 0) {
                        showToast("保存成功");
                        finish();
                    } else {
                        showToast("保存失败");
                    }
                } else {
                    showToast("保存失败");

                }
            }
        }.execute();

    }





    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.tv_save:
                int minute ;
                int second;
                // An empty field counts as 0, so leaving both fields blank gives a zero-length
                // clip whose end equals its start.
                if (!"".equals(et_timeduration_minute.getText().toString()) &&et_timeduration_minute.getText().toString()!=null ){
                    minute = Integer.parseInt(et_timeduration_minute.getText().toString());
                }else{
                    minute = 0;
                }

                if (!"".equals(et_timeduration_second.getText().toString()) && et_timeduration_second.getText().toString()!=null){
                    second = Integer.parseInt(et_timeduration_second.getText().toString());
                }else{
                    second = 0;
                }


                String name = et_name.getText().toString();


                // clips are capped at ten minutes
                if (minute*60L + second >= 600){
                    minute = 10;
                    second = 0;
                }

                // The end is start plus minute*60000 plus second*1000 ms. For example, 2 min 30 s
                // adds 150,000 ms. The long literals keep the arithmetic in long.
                makeTimelineClip(name, starttime, starttime + minute*60000L + second*1000L);

                break;
            case R.id.iv_delete:
                et_name.setText("");

                break;
        }
    }
}
