/*
 * Lets the user pick one of three night modes for a camera and saves the choice through the
 * Closeli SDK. initRes looks up the camera by the "camerainfo" extra and marks the row that
 * matches the "nightmode" extra. Each row tap updates the marks and nightMode, then calls
 * updateValueToServer. That method sends the value on a worker thread behind a progress dialog.
 * Only a result code of 0 closes the screen and hands the new mode back to the caller.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arcsoft.closeli.Closeli;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingResult;
import com.v2.clsdk.model.CameraInfo;

public class DenghongNightmodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private RelativeLayout rl01,rl02,rl03;
    private ImageView cb01,cb02,cb03;
    private CameraInfo mCameraInfo;
    /**
     * Holds the current night mode: starts from the intent, changes on each row tap, and is
     * returned to the caller after a successful save.
     */
    private int nightMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        // mCameraInfo must be found here, because doInBackground calls getSrcId on it with no null
        // check.
        mCameraInfo =CameraListManager.getInstance().
                getCameraInfo(getIntent().getStringExtra("camerainfo"));
        // The incoming key is "nightmode" while onPostExecute returns the value under "nightMode";
        // the two keys differ in case.
        nightMode = getIntent().getIntExtra("nightmode",0);
        Log.i("TAG", "夜视模式---    " + nightMode);

        backIv = (ImageView)findViewById(R.id.backIv);

        //复选框
        cb01 = (ImageView)findViewById(R.id.cb01);
        cb02 = (ImageView)findViewById(R.id.cb02);
        cb03 = (ImageView)findViewById(R.id.cb03);

        rl01 = (RelativeLayout)findViewById(R.id.rl01);
        rl02 = (RelativeLayout)findViewById(R.id.rl02);
        rl03 = (RelativeLayout)findViewById(R.id.rl03);

        backIv.setOnClickListener(this);
        rl01.setOnClickListener(this);
        rl02.setOnClickListener(this);
        rl03.setOnClickListener(this);

        // The rows do not follow the mode numbers in order: mode 0 marks row 2, mode 1 marks row
        // 1, mode 2 marks row 3. Any other value leaves all three unmarked. A resource id of 0
        // clears the background.
        if (nightMode == 0) {
            cb01.setBackgroundResource(0);
            cb02.setBackgroundResource(R.drawable.alarm_choose);
            cb03.setBackgroundResource(0);
        } else if (nightMode == 1) {
            cb01.setBackgroundResource(R.drawable.alarm_choose);
            cb02.setBackgroundResource(0);
            cb03.setBackgroundResource(0);
        } else if (nightMode == 2) {
            cb01.setBackgroundResource(0);
            cb02.setBackgroundResource(0);
            cb03.setBackgroundResource(R.drawable.alarm_choose);
        }
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongnightmode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;

            // nightMode and the marks change before the request runs. A failed request leaves them
            // at the new choice, so the screen no longer shows the camera's saved mode.
            case R.id.rl01:
                cb01.setBackgroundResource(R.drawable.alarm_choose);
                cb02.setBackgroundResource(0);
                cb03.setBackgroundResource(0);
                nightMode = 1;
                updateValueToServer(CameraSettingParams.CameraSettingType.NightMode, nightMode);
                break;

            case R.id.rl02:
                cb01.setBackgroundResource(0);
                cb02.setBackgroundResource(R.drawable.alarm_choose);
                cb03.setBackgroundResource(0);
                nightMode = 0;
                updateValueToServer(CameraSettingParams.CameraSettingType.NightMode, nightMode);
                break;

            case R.id.rl03:
                cb01.setBackgroundResource(0);
                cb02.setBackgroundResource(0);
                cb03.setBackgroundResource(R.drawable.alarm_choose);
                nightMode = 2;
                updateValueToServer(CameraSettingParams.CameraSettingType.NightMode, nightMode);
                break;

        }
    }

    /**
     * data arrives as an Object and is turned back into an int with String.valueOf and parseInt.
     * For example, the Integer 2 becomes "2" and then 2. Only the NightMode type fills a field;
     * any other type would send params carrying just the source id.
     */
    private void updateValueToServer(final CameraSettingParams.CameraSettingType settingInfo,final Object data) {
        showProgressDialog("更改中");
        new AsyncTask<Void, Void, CameraSettingResult>(){
            @Override
            protected CameraSettingResult doInBackground(Void... params) {
                CameraSettingParams settingParams = new CameraSettingParams();
                settingParams.setSrcId(mCameraInfo.getSrcId());
                switch (settingInfo){
                    case NightMode:
                        settingParams.setNightMode(Integer.parseInt(String.valueOf(data)));
                        break;
                }
                // The SDK call runs on the AsyncTask worker thread, and its result goes to
                // onPostExecute on the UI thread.
                return Closeli.getInstance().changeCameraSettings(getApplicationContext(), settingInfo, settingParams);
            }

            @Override
            protected void onPostExecute(CameraSettingResult result) {
                hideProgressDialog();
                // On code 0 the screen finishes with result code 2 and the chosen mode, for the
                // caller's onActivityResult. Any other code only shows a toast with that code and
                // keeps the screen open.
                if (result.getCode() == 0){
                    showToast(String.format("Configurate success"));
                    switch (settingInfo){
                        case NightMode:
                            Intent intent=new Intent();
                            intent.putExtra("nightMode",nightMode);
                            setResult(2, intent);
                            finish();
                            break;
                    }
                }
                else{
                    showToast(String.format("Configurate failed: %s", result.getCode()));
                }
            }
        }.execute();
    }
}
