/*
 * Drives camera setup by QR code. The Wi-Fi name and password come from the "SSID" and "SSID_PWD"
 * extras, and the Closeli SDK turns them into QR bitmaps, cycled one per second when there are
 * several. A short background thread pops up a tip. Tapping the heard button tells the SDK
 * controller the code was scanned, switches to the progress layout and starts a 120-second
 * countdown that opens the failure screen at zero. The SDK's final result decides the outcome:
 * success, the failure screen, or a fresh login that restarts the whole flow. progress_count is
 * shared by the countdown thread and the UI thread.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.Closeli;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.addcamera.AddCameraByQrCodeTask;
import com.v2.clsdk.addcamera.AddCameraResult;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.qrcode.QRCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class DenghongQrcodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv,iv_qrcode,iv_progress;
    private TextView tv_nosound,tv_connecting;
    private Button btn_heartips;
    private LinearLayout linear_1,linear_2;
    /**
     * Ticks left before the tip popup. It is never reset, so a second startthread call after a
     * re-login ends at once and shows no new tip.
     */
    private int progress = 2;
    private String SSID="";
    private String SSID_PWD="";
    private String device_id="";
    /**
     * Countdown seconds for startTimeoutCountdown. Every path that leaves the screen sets it to -10. That
     * ends the loop and keeps the handler's zero check from opening the failure screen afterwards.
     */
    private volatile int progress_count = 120;
    /**
     * Filled with every SecurityType value, but only the first is ever put into the QR info.
     */
    List<QRCodeInfo.SecurityType> list;
    QRCodeInfo.SecurityType securityType;
    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongqrcode;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        backIv = (ImageView)findViewById(R.id.backIv);
        iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);//二维码
        tv_nosound = (TextView)findViewById(R.id.tv_nosound);//无声音的提示
        btn_heartips = (Button)findViewById(R.id.btn_heartips);//我已听到声音按钮
        linear_1 = (LinearLayout)findViewById(R.id.linear_1) ;//显示二维码的布局
        linear_2 = (LinearLayout)findViewById(R.id.linear_2) ;//进度条的布局
        iv_progress= (ImageView)findViewById(R.id.iv_progress);//帧动画
        tv_connecting = (TextView)findViewById(R.id.tv_connecting);

        backIv.setOnClickListener(this);
        tv_nosound.setOnClickListener(this);
        btn_heartips.setOnClickListener(this);

        AnimationDrawable anim = (AnimationDrawable)iv_progress.getBackground();
        anim.start();
        Bundle b  = getIntent().getExtras();
        // getExtras must be non-null, or the first getString call throws.
        SSID = b.getString("SSID");
        SSID_PWD = b.getString("SSID_PWD");
        list = new ArrayList<>();
        for (QRCodeInfo.SecurityType s : QRCodeInfo.SecurityType.values()) {
            list.add(s);
        }
        creatqrcode();

    }

    private void creatqrcode() {
        new AsyncTask<Void, Void, AddCameraResult>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected AddCameraResult doInBackground(Void... params) {
                // The first SecurityType constant is always used, whatever the network's real
                // security type.
                QRCodeInfo qrCodeInfo = new QRCodeInfo("l1", SSID, SSID_PWD, list.get(0));
                qrCodeInfo.setEncryptType(true);

                // The call returns only when setup ends, and its result goes to onPostExecute. The
                // callback fires during it and passes the QR bitmaps at 400 by 400, so the UI work
                // is posted with runOnUiThread.
                return Closeli.getInstance().addCameraByQrCode(qrCodeInfo, 400, 400, new AddCameraByQrCodeTask.IAddCameraByQrCodeCallback() {
                    @Override
                    public void onGenerateBitmaps(final AddCameraByQrCodeTask.IAddCameraByQrCodeController controller, final Bitmap[] images) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("TAG", "图片长度   "+images.length);
                                iv_qrcode.setImageBitmap(images[0]);
                                iv_qrcode.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                startthread();

                                // Replaces the listener that initRes set. Before the bitmaps
                                // arrive, taps reach onClick, which has no case for this button
                                // and does nothing.
                                btn_heartips.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controller.onCameraScannedQrCode();
                                        linear_2.setVisibility(View.VISIBLE);
                                        linear_1.setVisibility(View.GONE);
                                        // The count is reset to 120 before the thread starts,
                                        // because an earlier exit path may have left it at -10.
                                        setProgressCount(120);
                                        startTimeoutCountdown();
                                    }
                                });

                                if (images.length > 1) {
                                    showImagesAlternately(iv_qrcode, images);
                                }
                            }
                        });
                    }

                });
            }

            @Override
            protected void onPostExecute(AddCameraResult result) {
                if (result.getCode() == 0) {
                    showToast("添加成功!");
                    setProgressCount(-10);
                    Intent i1 = new Intent();
                    i1.putExtra("style", "closeli.ipcam.01");
                    // Keeps only the last 12 characters of the device id. For example, a
                    // 16-character id gives substring(4, 16). The id must be at least 12
                    // characters long.
                    i1.putExtra("deviceId", ""+result.getDeviceId().substring(result.getDeviceId().length()-12, result.getDeviceId().length()));
                    i1.putExtra("hgId", "");
                    i1.putExtra("nickName", "登虹摄像头");
                    i1.putExtra("isInstall", true);
                    i1.putExtra("code", "");
                    i1.putExtra("rename", "newname");
                    i1.setClass(DenghongQrcodeActivity.this, AddDeviceSuccessActivity.class);
                    startActivity(i1);
                    finish();
                } else if (result.getCode() == 4106) {
                    setProgressCount(-10);
                    Log.i("TAG", "Add camera by other! old mobile is " + result.getAddByAnotherAccount());
                    Toast.makeText(DenghongQrcodeActivity.this, "该摄像头已被别的账户绑定", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(DenghongQrcodeActivity.this, Add360CamerafailActivity.class);
                    intent.putExtra("device_type", "closeli.ipcam.01");
                    startActivity(intent);
                    finish();
                } else {
                    // Code 4102 shows the QR layout again and logs in. A successful login calls
                    // creatqrcode, which repeats the whole flow.
                    if (result.getCode() == 4102) {
                        linear_1.setVisibility(View.VISIBLE);
                        linear_2.setVisibility(View.GONE);
                        logincloseli();
                    }
                    // Other codes only stop the countdown and log. The screen stays on whichever
                    // layout was showing.
                    setProgressCount(-10);
                    Log.i("TAG", "Add camera by qrcode failed: " + result.getCode());
                }
            }
        }.execute();
    }
    //登陆 登虹
    private void logincloseli() {
        Log.i("TAG", "开始登陆登虹");
        new AsyncTask<Void, Void, LoginResult>() {
            @Override
            protected LoginResult doInBackground(Void... params) {
                // A failed login only logs its code, so the QR layout stays up with the old
                // bitmaps and no new request runs.
                return Closeli.getInstance().login(App.opendid, "dc_" + App.token);
            }

            @Override
            protected void onPostExecute(LoginResult result) {

                if (result.getCode() != 0) {
                    Log.i("TAG", "result.getCode()" + result.getCode());
                } else {
                    Log.i("TAG", "登陆登虹成功");
                    creatqrcode();  //获取二维码
                }
            }
        }.execute();
    }
    private void showImagesAlternately(final ImageView imageView, final Bitmap[] bitmaps) {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Starts at 1 because images[0] is already shown, and wraps to 0 at the end. With
                // 3 bitmaps the order is 1, 2, 0, 1. The loop ends once imageView is no longer
                // shown (its layout hidden after "heard", or the screen gone), checked after each publish.
                for (int i = 1; ; ++i) {

                    SystemClock.sleep(1000);

                    if (i >= bitmaps.length) {
                        i = 0;
                    }

                    // publishProgress hands the index to onProgressUpdate, which sets the bitmap
                    // on the UI thread.
                    publishProgress(i);

                    if (!imageView.isShown()) {
                        break;
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                int index = values[0];
                imageView.setImageBitmap(bitmaps[index]);
            }
        }.execute();
    }
    //2秒后弹出提示的线程
    private void startthread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // progress goes from 2 to 1 and then to 0, with a message after each step and a
                // one-second sleep between them. The tip appears when the handler sees 0, about
                // one sleep after the first message.
                while (progress > 0) {
                    progress--;
                    handler.sendEmptyMessage(1);//发送消息，让主线程修改UI
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * The check and the decrement run under the same lock as setProgressCount, so a -10 write
     * cannot land between them. From 120, the messages see 119 down to 0. The call after that
     * returns false and ends the thread.
     */
    private synchronized boolean decrementCount() {
        if (progress_count <= 0) {
            return false;
        }
        progress_count--;
        return true;
    }

    private synchronized void setProgressCount(int value) {
        progress_count = value;
    }

    //倒计时120秒的线程
    private void startTimeoutCountdown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (decrementCount()) {
                    handler.sendEmptyMessage(2);//发送消息，让主线程修改UI
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. Message 1 is a tip tick
     * and message 2 is a countdown tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (progress == 0) {
                        inittip();
                    }
                    break;
                case 2:
                    // progress_count is read when the message is handled, so the text shows the
                    // current count, not the one at send time. The value 0 leads to the failure
                    // screen, while -10 from an exit path skips it.
                    tv_connecting.setText(progress_count + "秒以后将连接成功");
                    if (progress_count == 0) {
                        Toast.makeText(DenghongQrcodeActivity.this,"wifi配置失败",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DenghongQrcodeActivity.this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "closeli.ipcam.01");
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };
    @Override
    public void onBackPressed() {
        setProgressCount(-10);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                setProgressCount(-10);
                finish();
                break;

            case R.id.tv_nosound://无声音
                initnosund();
                break;
        }
    }

    /**
     * Builds a full-screen, focusable popup from dialog_denghongtip, closed by tapping iv_sure.
     * initnosund builds the same popup from dialog_nosound.
     */
    private void inittip() {
        final PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_denghongtip, null);
        ImageView iv_sure = (ImageView)view.findViewById(R.id.iv_sure);//确定
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void initnosund() {
        final PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_nosound, null);
        ImageView iv_sure = (ImageView)view.findViewById(R.id.iv_sure);//确定
        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
