/*
 * Plays a camera's live video once the server returns an access token for it. initRes reads
 * device_id and name from the intent extras, shows the name and asks for the token. onHttpResponse
 * receives that reply, builds a Camera from the id and token, hides the top and bottom bars and
 * puts a VideoFragment into the video_fragment container. A screen-bright wake lock is held from
 * onStart to onStop, and the back key leaves full screen before it closes anything. delete sends
 * an unbind request whose reply also arrives in onHttpResponse, and registered touch listeners see
 * each touch before normal dispatch.
 */
package com.unicom.wohome.device.activity.qihu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.app.net.response.AccessTokenResponse;
import com.common.app.net.response.ResponseBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.util.JsonUtil;
import com.qihoo.jiasdk.entity.Camera;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.VideoFragment;

import java.util.ArrayList;

public class QihuVideoPlayActivity extends QihuFragmentActivity implements View.OnClickListener{

    private RelativeLayout rl_top;
    /**
     * Comes from the "device_id" extra and is used for both the token request and the delete
     * request.
     */
    public String device_id="";
    private FrameLayout fl_bottom;
    /**
     * Filled only by a successful GET_ACCESS_TOKEN reply, and then copied into the Camera.
     */
    private String sn_token="";
    private String name="";//设备名称
    /**
     * Stays null until a successful token reply builds it; onBackPressed checks for null before
     * using it.
     */
    private VideoFragment mVideoFragment;
    private FrameLayout mFl;
    private Camera camera;
    /**
     * Null whenever no lock is held, so each onStart after a release creates a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihuvideoplay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRes();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same simple class name is passed to onPageEnd in onPause, so the two analytics calls
        // pair up for each visible period.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initRes() {
        rl_top= (RelativeLayout) findViewById(R.id.rl_top);
        fl_bottom= (FrameLayout) findViewById(R.id.frame_bottom);
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw, so callers must always supply device_id and name.
        Bundle b = getIntent().getExtras();
        device_id = b.getString("device_id");
        name=b.getString("name");
        Log.i("tag","name"+name);
        // Joining with "" makes a missing name show as the text "null" instead of passing null to
        // setText.
        tv_title.setText(""+name);
        // The reply comes back later through getHandler() into onHttpResponse under
        // GET_ACCESS_TOKEN; until then only the title and bars are shown.
        getDevAccessToken("360",device_id);


        // Tapping the top bar closes the screen. The bar is hidden once video starts, so this
        // works only while waiting for the token.
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });


    }

    public void delete()
    {
        // The positive button starts the deletion. The cancel button has a null listener and only
        // closes the dialog.
        showChoiceDialog(null, "确认删除此摄像头", "确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                showProgressDialog("正在删除此摄像头.");
                // The progress dialog shown above stays up until the BIND_DEVICE reply hides it.
                HttpRequest.getInstance().bindDevice("del",device_id, "360.ipcam.01", "","" ,getHandler() );

            }
        }, "取消" , null );
    }

    private void getDevAccessToken(String flag, String devId) {
        HttpRequest.getInstance().getDevAccessToken(flag, devId,getHandler());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        // A null body ends handling for every command, after the superclass has seen it.
        if(json == null)
            return;
        switch (cmd) {
            case URL.CMD.BIND_DEVICE://删除摄像头
                // Both an empty reply and an unsuccessful one hide the dialog and show the same
                // failure toast; only success closes the activity.
                if (!TextUtils.isEmpty(json)) {
                    final ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                    if (responseBean.isSuccess()) {
                        hideProgressDialog();
                        showToast("删除成功.");
                        finish();
                    }else {
                        hideProgressDialog();
                        showToast("删除失败，请稍后再试。");
                    }
                }else
                {
                    hideProgressDialog();
                    showToast("删除失败，请稍后再试。");
                }

                break;
            case URL.CMD.GET_ACCESS_TOKEN:
                AccessTokenResponse accessTokenResponse= JsonUtil.objectFromJson(json, AccessTokenResponse.class);
                // On failure nothing changes: the bars stay visible and no fragment is attached.
                if(accessTokenResponse.isSuccess())
                {
                    sn_token=accessTokenResponse.getDevAccessToken();
                    camera = new Camera();
                    camera.setSn(device_id);
                    camera.setSnToken(sn_token);
                    KLog.i( "360Info\n"
                            + "sn " + camera.getSn()
                            + "name " + name
                            + "sn_token " + camera.getSnToken());
                    // Both bars are hidden so the fragment can take the screen.
                    rl_top.setVisibility(View.GONE);
                    fl_bottom.setVisibility(View.GONE);
                    mVideoFragment = new VideoFragment(camera);
                    FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
                    // The fragment is not attached if the activity is already closing.
                    // commitAllowingStateLoss lets the commit go ahead even after state has been
                    // saved.
                    if(!isFinishing())
                    {
                        ft.replace(R.id.video_fragment,mVideoFragment)
                                .commitAllowingStateLoss();
                        // The name is passed directly to the fragment object, so this does not
                        // depend on when the commit runs.
                        mVideoFragment.setDevicename(name);
                    }

                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Each click is forwarded to the video fragment.
        mVideoFragment.onClick(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        acquireWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseWakeLock();
    }

    @Override
    public void onBackPressed() {
        // In full screen the first back press only leaves full screen; the next press closes the
        // screen with a fade.
        if(mVideoFragment!=null&&mVideoFragment.isfull())
        {
            mVideoFragment.nofull();
        }else
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }
    private void acquireWakeLock()
    {

        // The null check stops a second lock from being taken while one is still held.
        if (null == mWakeLock)
        {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // SCREEN_BRIGHT keeps the screen on at full brightness. ON_AFTER_RELEASE resets the
            // user-activity timer on release, so the screen stays on a little longer after onStop.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, QihuVideoPlayActivity.class.getName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock()
    {
        // Setting the field to null afterwards lets the next acquireWakeLock create a new lock.
        if (null != mWakeLock&&mWakeLock.isHeld())
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }


    /**
     * Listeners are called in the order they were registered. The same listener can be added
     * twice, and remove takes out only its first occurrence.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    /**
     * 注册触摸事件监听
     * @param listener
     */
    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    /**
     * 取消注册触摸事件监听
     * @param listener
     */
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event before the view hierarchy does. Their outcome does not
        // affect the return value. Registering or removing a listener from inside this loop would
        // throw ConcurrentModificationException.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 自定义监听回调处理类
     */
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
}
