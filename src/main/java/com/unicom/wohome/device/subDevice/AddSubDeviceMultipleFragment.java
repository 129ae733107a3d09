/*
 * Shows a summary of the devices found during the add flow, taken from the host
 * AddSubDeviceActivity's getTouchedDevices(). The title states the count, and each device becomes
 * one row map of icon, name, hint and status, which SubDeviceAdapter binds to the row views. The
 * Complete button returns to MainActivity and finishes the host; the up button pops the back
 * stack. Unlike the other add-flow screens, it extends the framework android.app.Fragment.
 */
package com.unicom.wohome.device.subDevice;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.common.app.bean.Device;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class AddSubDeviceMultipleFragment extends Fragment implements View.OnClickListener {

    /**
     * Shows the number of devices found.
     */
    private TextView tvTitle;
    private ListView lvDevies;
    private Button btnComplete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_sub_add_multiple, container, false);
        tvTitle = (TextView) rootview.findViewById(R.id.title);
        lvDevies = (ListView) rootview.findViewById(R.id.lv_sub_devices);
        // Handled through this fragment's own onClick.
        btnComplete = (Button) rootview.findViewById(R.id.btn_complete);

        btnComplete.setOnClickListener(this);

        // The host must be AddSubDeviceActivity; the list is read once when the view is built.
        ArrayList<Device> deviceArrayList = ((AddSubDeviceActivity) getActivity()).getTouchedDevices();
        // For example, a list of three devices gives "搜索到3个设备".
        tvTitle.setText(String.format("搜索到%d个设备", deviceArrayList.size()));

        List<Map<String, Object>> mapList = new ArrayList<>();

        // Each device gets exactly one row, in list order.
        for (Device device : deviceArrayList) {
            Map<String, Object> deviceMap = new HashMap<>();
            // The three listed types set four keys; any other type still adds a row, but with an
            // empty map, so no values are bound from these keys.
            switch (device.getDevStyle()) {
                case "sjsm.leak.01":
                    // Drawable ids are stored as Integer, and SimpleAdapter binds an Integer to an
                    // ImageView as an image resource.
                    deviceMap.put("icon", R.drawable.img_sub_multiple_shuijin);
                    deviceMap.put("name", "水浸传感器");
                    deviceMap.put("hint", "此设备第一次添加");
                    deviceMap.put("status", R.drawable.img_sub_add_success);
                    break;
                case "sjsm.humiture.01":
                    deviceMap.put("icon", R.drawable.img_sub_multiple_wenshidu);
                    deviceMap.put("name", "温湿度传感器");
                    deviceMap.put("hint", "此设备第一次添加");
                    deviceMap.put("status", R.drawable.img_sub_add_success);
                    break;
                case "sjsm.door.01":
                    deviceMap.put("icon", R.drawable.img_sub_multiple_menci);
                    deviceMap.put("name", "门磁传感器");
                    deviceMap.put("hint", "此设备第一次添加");
                    deviceMap.put("status", R.drawable.img_sub_add_success);
                    break;
            }
            mapList.add(deviceMap);
        }

        // Keys and view ids pair by position: "icon" goes to the logo, "name" to the name, "hint"
        // to the hint and "status" to the status image.
        SubDeviceAdapter simpleAdapter = new
                SubDeviceAdapter(getActivity(), mapList, R.layout.item_layout_for_sub_devices,
                new String[]{"icon", "name", "hint", "status"},
                new int[]{R.id.iv_sub_device_logo, R.id.tv_sub_device_name, R.id.tv_sub_device_hint, R.id.iv_sub_device_status});

        lvDevies.setAdapter(simpleAdapter);
        return rootview;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // Up pops the back stack, but the item still goes to super, whose result is returned.
            getFragmentManager().popBackStack();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only btn_complete is handled; clicks on other ids do nothing.
        switch (view.getId()) {
            case R.id.btn_complete:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//将新的activity置顶
                startActivity(intent);
                // The host is finished so the add flow does not stay in the task.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Only passes its arguments to SimpleAdapter, so it binds rows exactly as SimpleAdapter does.
     */
    class SubDeviceAdapter extends SimpleAdapter {

        public SubDeviceAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
    }
}
