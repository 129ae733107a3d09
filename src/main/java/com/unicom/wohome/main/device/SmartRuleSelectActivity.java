/*
 * Shows a fixed list of four linkage rules, each with a name, description and type key. Tapping
 * the first rule opens SmartRuleWebActivity to create a new rule of that type, and tapping the
 * back button closes the page.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;
import com.unicom.wohome.device.adapter.SmartRuleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择联动规则页面
 */
public class SmartRuleSelectActivity extends AppCompatActivity {

    private ImageButton ib_back;
    private ListView list;
    private SmartRuleListAdapter mAdapter = null;
    /**
     * Filled once in init; list positions 0 to 3 match each map's "numb" value.
     */
    private ArrayList<HashMap<String, Object>> aList = new
            ArrayList<HashMap<String, Object>>();
    /**
     * 获取布局文件
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_rule_select);
        init();

    }
    /**
     * 初始化规则列表和点击事件
     */
    private void init() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        list = (ListView) findViewById(R.id.list);
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, Object> map01 = new HashMap<String, Object>();
        HashMap<String, Object> map02 = new HashMap<String, Object>();
        HashMap<String, Object> map03 = new HashMap<String, Object>();
        map.put("numb", "0");
        map.put("name", "开门摄像");
        map.put("info", "门磁传感器控制摄像头摄像");
        // The "type" key is what a click passes on to the next screen.
        map.put("type", "door-ipcam");
        map01.put("numb", "1");
        map01.put("name", "开门开灯");
        map01.put("info", "门磁传感器控制插座工作");
        map01.put("type", "door-socket-light");
        map02.put("numb", "2");
        map02.put("name", "干燥打开加湿器");
        map02.put("info", "温湿度传感器控制插座工作");
        map02.put("type", "humiture-socket-hu");
        map03.put("numb", "3");
        map03.put("name", "环境不舒适打开空调");
        map03.put("info", "温湿度传感器控制插座工作");
        map03.put("type", "humiture-socket-ac");
        aList.add(map);
        aList.add(map01);
        aList.add(map02);
        aList.add(map03);

        // The adapter receives the same list object that the click handler later reads by
        // position.
        mAdapter = new SmartRuleListAdapter(this, aList);
        list.setAdapter(mAdapter);


        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Only the first row responds; taps on positions 1 to 3 do nothing.
                if (position == 0) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    // Prefixing with "" converts the stored Object to a String for the bundle; for
                    // position 0 this gives "door-ipcam".
                    b.putString("type", ""+aList.get(position).get("type"));
                    // "new" and an empty "cnum" tell the web page that no existing rule is being
                    // edited.
                    b.putString("flag", "new");
                    b.putString("cnum", "");
                    i.putExtras(b);
                    i.setClass(SmartRuleSelectActivity.this, SmartRuleWebActivity.class);
                    startActivity(i);
                }
            }
        });
    }
}
