package com.unicom.wohome.device.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.unicom.wohome.device.common.ProgressDialog;

/**
 * 乐橙视频页的基类：持有播放窗口、加载提示和重新播放提示，转屏时调用 resetViews。
 */
public class MediaPlayFragment extends Fragment {

    public enum ORIENTATION {
        isPortRait, isLandScape, isNone
    }

    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
    protected Handler mHander;
    protected ViewGroup mSurfaceParentView;
    protected ProgressDialog mProgressDialog;
    protected TextView mReplayTip;
    protected LCOpenSDK_EventListener listener;
    protected ORIENTATION mOrientation = ORIENTATION.isNone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHander = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHander.removeCallbacksAndMessages(null);
        mHander = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetViews(newConfig);
    }

    /** 转屏后调整界面；子类在此切换横竖屏的控件。 */
    protected void resetViews(Configuration mConfiguration) {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientation = ORIENTATION.isLandScape;
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation = ORIENTATION.isPortRait;
        }
    }

    /** 返回 true 表示已处理返回键。 */
    public boolean onBackPressed() {
        return false;
    }

    public void toast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(String content) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
        }
    }

    /** 带图标的居中提示。 */
    public void toastWithImg(String content, int imgId) {
        if (getActivity() == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xaa000000);
        layout.setPadding(30, 20, 30, 20);
        ImageView img = new ImageView(getActivity());
        img.setImageResource(imgId);
        layout.addView(img);
        TextView text = new TextView(getActivity());
        text.setText(content);
        text.setTextColor(0xffffffff);
        layout.addView(text);
        Toast toast = new Toast(getActivity());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** 播放失败：停掉加载提示，显示可点击重播的错误文字。 */
    public void showErrorTip(int resId) {
        mProgressDialog.setStop();
        mReplayTip.setText(resId);
        mReplayTip.setVisibility(View.VISIBLE);
    }

    /** 开始加载：隐藏重播提示，显示加载文字。 */
    public void showLoading(int resId) {
        mReplayTip.setVisibility(View.GONE);
        mProgressDialog.setStart(getString(resId));
    }
}
