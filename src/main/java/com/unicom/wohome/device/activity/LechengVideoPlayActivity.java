package com.unicom.wohome.device.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.unicom.wohome.R;

import java.util.ArrayList;

/**
 * 乐橙摄像头实时预览：按 isPTZ 放入云台版或普通版视频页，把 device_id 作为 RESID 交给它。
 * 返回键先交给视频页处理（横屏时先回竖屏）。
 */
public class LechengVideoPlayActivity extends FragmentActivity {

    private MediaPlayFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lechengvideoplay);
        Bundle b = getIntent().getExtras();
        Bundle args = new Bundle();
        args.putString("RESID", b.getString("device_id"));
        args.putString("name", b.getString("name"));
        args.putString("device_style", b.getString("device_style"));
        if (b.getBoolean("isPTZ")) {
            mFragment = new VideoLeChengPtzFragment();
        } else {
            mFragment = new VideoLechengFragment();
        }
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_fragment, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
}
