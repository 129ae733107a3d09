/*
 * Lists the routers AppContext.getOnlineRouters() reports as online, lets the user pick one, and
 * starts the device search through AddSubDeviceActivity.startSearching with that router's device
 * ID. onCreate fetches the list once and shows a dialog when it is empty. onCreateView starts the
 * scan-wave background animation and attaches RouterAdapter to the ListView. The adapter keeps the
 * selected index, which item clicks update and the ready button reads.
 */
package com.unicom.wohome.device.subDevice;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.bean.Device;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.R;

import java.util.ArrayList;

/**
 * 这个Fragment用来选择要添加到的网关
 * 然后用选中网关的ID开始搜索
 */
public class AddSubDeviceSelectRouterFragment extends BaseFragment {

    private TextView title;
    private Button btnPrepareReady;
    private ListView routerList;
    private ImageView imgScanWave;

    /**
     * Fetched in onCreate; the adapter's count and rows and the ready button's empty check all
     * read this same list.
     */
    private ArrayList<Device> onLineRouters;

    @Override
    public int rootViewRes() {
        // onCreateView below inflates layout_sub_select_wangguan itself rather than using this
        // value.
        return 0;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLineRouters = AppContext.getOnlineRouters();
        // An empty list warns at creation; the ready button repeats the same check on each tap.
        if (onLineRouters.size() == 0)
            showIosAlertDialog("请确保网关在线或者添加新的网关", "确定");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_sub_select_wangguan, container, false);
        title = (TextView) rootView.findViewById(R.id.title);
        btnPrepareReady = (Button) rootView.findViewById(R.id.btn_ready_select_router);
        routerList = (ListView) rootView.findViewById(R.id.lv_router_list);
        imgScanWave = (ImageView) rootView.findViewById(R.id.iv_scan_wave);
        // The wave animation is the view's background, not its image source, so getBackground is
        // cast and started.
        AnimationDrawable scanWaveAnim = (AnimationDrawable) imgScanWave.getBackground();
        scanWaveAnim.start();
        //这里设置连接网关列表的adapter

        RouterAdapter routerAdapter = new RouterAdapter();
        routerList.setAdapter(routerAdapter);
        routerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Storing the tapped position redraws the list so only that row's checkbox shows
                // as checked.
                routerAdapter.setSelected(i);
            }
        });

        btnPrepareReady.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                //判断网关个数  有网关就开始搜索  没有网关就提示配置网关
                if (onLineRouters.size() == 0) {
                    // This branch keeps getSelectedRouter from indexing an empty list when no
                    // router is online.
                    showIosAlertDialog("请确保网关在线或者添加新的网关", "确定");
                } else {
                    //这里用选中网关的ID开启搜索流程
                    ((AddSubDeviceActivity) getActivity()).startSearching(routerAdapter.getSelectedRouter().getDevId());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    class RouterAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first router counts as chosen without a tap; with three routers and
         * no tap, the button searches on the first router's ID.
         */
        private int selected = 0;

        @Override
        public int getCount() {
            return onLineRouters.size();
        }

        @Override
        public Device getItem(int i) {
            return onLineRouters.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item ID, since the rows carry no other key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the passed-in view is not reused, so each
            // redraw rebuilds all visible rows.
            View itemView = View.inflate(getActivity(), R.layout.layout_devlist_item, null);
            TextView tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
            TextView tvRouterName = (TextView) itemView.findViewById(R.id.devIDTv);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            tvLabel.setText("设备ID：");
            tvRouterName.setText(getItem(i).getDevId());
            // Exactly one row, the one at the selected position, is checked, giving single-choice
            // behaviour without ListView choice mode.
            checkBox.setChecked(selected == i);
            return itemView;
        }

        public void setSelected(int selected) {
            this.selected = selected;
            // notifyDataSetChanged makes the ListView call getView again, refreshing every
            // checkbox to the new selection.
            super.notifyDataSetChanged();
        }

        public Device getSelectedRouter() {
            // Reads the list at the stored index, so it needs a non-empty list; the button checks
            // this before calling.
            return getItem(selected);
        }
    }
}
