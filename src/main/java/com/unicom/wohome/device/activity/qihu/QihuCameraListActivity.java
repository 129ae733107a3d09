/*
 * Lists the camera serial numbers passed in the sn_list extra as rows with a single checked
 * choice, then binds the chosen one to the account through HttpRequest. The chosen row is kept
 * both in selectedPosition and in the adapter, so the next bind and the checkbox redraw agree; the
 * first row starts selected. Tapping start sends the bind request under a progress dialog. The
 * BIND_DEVICE response then opens either the success screen with fixed device fields or the
 * failure screen, finishing this activity either way.
 */
package com.unicom.wohome.device.activity.qihu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.net.response.bindResponse;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.util.DyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QihuCameraListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView devListView;
    private Button startBtn;
    private MyAdapter mAdapter;
    /**
     * Replaced in initRes by the list from the launching intent.
     */
    private ArrayList<String> snList = new ArrayList<String>();
    /**
     * Index into snList of the row to bind; starts at 0 to match the adapter's initial selection.
     */
    private int selectedPosition = 0;
    /**
     * Serial sent in the latest bind request, kept so the success branch of onHttpResponse can
     * pass it on.
     */
    private String sn;

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihucameralist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initRes() {
        snList = getIntent().getStringArrayListExtra("sn_list");
        devListView = (ListView) findViewById(R.id.devListView);
        startBtn = (Button) findViewById(R.id.startBtn);
        initEvent();
        mAdapter = new MyAdapter();
        devListView.setAdapter(mAdapter);
        // The adapter's own overload installs the list (an empty one if null) and redraws;
        // setSelected(0) then checks the first row.
        mAdapter.notifyDataSetChanged(snList);
        mAdapter.setSelected(0);
    }

    private void initEvent() {
        startBtn.setOnClickListener(this);
        devListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startBtn:
                // Requires at least one serial in the list; selectedPosition is either 0 or a row
                // index set by a click.
                sn = snList.get(selectedPosition);
                HashMap<String, Object> my_map = new HashMap<>();
                my_map.put("deviceid", sn);
                my_map.put("devStyle", "360.ipcam.01");
                String json = DyUtils.hashMapToJson(my_map);
                // The same serial and device type go both inside the JSON and as separate
                // arguments; the reply comes back through getHandler to onHttpResponse with cmd
                // BIND_DEVICE.
                HttpRequest.getInstance().bindDevice("new", sn, "360.ipcam.01", "", json, getHandler());
                showProgressDialog("设备添加中，请稍等...");
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updating both the adapter and selectedPosition keeps the checked row and the serial sent
        // by the start button in step.
        mAdapter.setSelected(position);
        selectedPosition = position;
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        // The dialog is hidden for every response, before the cmd is examined.
        hideProgressDialog();
        KLog.i("TAG-----doPost------", "add video->" + cmd + "-------->" + json);
        switch (cmd) {

            case URL.CMD.BIND_DEVICE:
                // A null body leaves the screen open with the dialog already hidden and nothing
                // else done.
                if (json != null) {
                    bindResponse bindRespoonse = JsonUtil.objectFromJson(json, bindResponse.class);
                    // Checked in order: success, system error, network error, then any other
                    // result. All three failure paths open the same failure screen with the device
                    // type and finish; the last one also shows the server's message when it has
                    // one.
                    if (bindRespoonse.isSuccess()) {
                        showToast("添加成功!");
                        Intent success_intent = new Intent();
                        success_intent.putExtra("style", "360.ipcam.01");
                        success_intent.putExtra("deviceId", "" + sn);
                        success_intent.putExtra("hgId", "");
                        success_intent.putExtra("nickName", "360摄像头");
                        success_intent.putExtra("isInstall", true);
                        success_intent.putExtra("code", "");
                        success_intent.putExtra("rename", "newname");
                        success_intent.setClass(this, AddDeviceSuccessActivity.class);
                        startActivity(success_intent);
                        finish();
                    } else if (bindRespoonse.isSystemError()) {
                        showToast("系统繁忙");
                        Intent intent = new Intent(this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "360.ipcam.01");
                        startActivity(intent);
                        finish();
                    } else if (bindRespoonse.isNetError()) {
                        showToast("网络异常，请检查网络连接是否正确");
                        Intent intent = new Intent(this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "360.ipcam.01");
                        startActivity(intent);
                        finish();
                    } else {

                        if (bindRespoonse.getEmsg() != null) {
                            Log.i("TAG", "responseBean.getEmsg()" + bindRespoonse.getEmsg());
                            showToast(bindRespoonse.getEmsg());
                        }
                        Intent intent = new Intent(this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "360.ipcam.01");
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Draws each serial as a row whose checkbox is checked only at the selected position, so at
     * most one row appears checked.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Position of the checked row; defaults to 0 until setSelected is called.
         */
        private int selected;

        List<String> list = new ArrayList<String>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each redraw
            // rebuilds every visible row from list and selected.
            View view = View.inflate(QihuCameraListActivity.this, R.layout.layout_devlist_item, null);
            TextView devID_Tv = (TextView) view.findViewById(R.id.devIDTv);
            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
            devID_Tv.setText("" + list.get(position));
            if (selected == position) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
            return view;
        }

        /**
         * Overload taking the data: it stores the caller's list itself rather than a copy,
         * substitutes an empty list for null, then triggers the base redraw.
         */
        public void notifyDataSetChanged(List<String> data) {
            if (null != data) {
                list = data;
            } else {
                list = new ArrayList<String>();
            }
            super.notifyDataSetChanged();
        }

        /**
         * Redraws after storing the position, so the previously checked row clears and the new one
         * is checked.
         */
        public void setSelected(int selected) {
            this.selected = selected;
            super.notifyDataSetChanged();
        }

    }
}
