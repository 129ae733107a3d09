/*
 * Opens the add-device flow with an animated guide image. Back closes the screen, the "not ready"
 * text opens BolianResetActivity, and the next button opens BolianWifiActivity. Views are looked
 * up in initRes after super.onCreate returns.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

public class AddBolianActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backIv;
    private TextView tv_notready;
    private ImageView iv;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        iv = (ImageView) findViewById(R.id.iv);
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_notready = (TextView) findViewById(R.id.tv_notready);
        btn_next = (Button) findViewById(R.id.btn_next);
        backIv.setOnClickListener(this);
        tv_notready.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The image's background must be an AnimationDrawable for this cast to succeed; start()
        // begins its frame sequence as soon as the screen is created.
        AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
        anim.start();
    }

    @Override
    public int rootViewRes() {
        // Layout resource this screen reports to its base class.
        return R.layout.activity_addbolian;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
            	finish();
                break;
            case R.id.tv_notready:
            	Intent intent=new Intent(this,BolianResetActivity.class);
            	startActivity(intent);
                break;
            case R.id.btn_next:
            	Intent intent1=new Intent(this,BolianWifiActivity.class);
            	startActivity(intent1);
                break;
        }
    }

}
