/*
 * Shows a smart plug's timer and periodic tasks, and opens the editor to add or change one. On
 * create, and again whenever the editor returns RESULT_OK, GetTimeTask asks the device for its
 * "tmrtsk" and "pertsk" values off the main thread, then builds a TaskAdapter from the reply. The
 * adapter flattens both groups into one list and stores the reply in the shared field data, which
 * the add button and each row pass on to the editor. A receiver registered between onStart and
 * onStop refreshes the clock label once a minute.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.broadlink.common.ParseTaskVal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BoardLinkTasksActivity extends BaseActivity {

    /**
     * Request code for both the add and the edit launches; onActivityResult reloads on any
     * RESULT_OK without checking which one it was.
     */
    public static final int MODIFY_TASK_REQUEST = 1;
    /**
     * Device from the "EXT_DEVICE" extra; when it is absent, onCreate loads no task list.
     */
    private BLDNADevice mDNADevice;
    private View llAdd;
    private ListView mListTasks;
    private TextView tvTime;
    /**
     * Last task reply from the device, set by the TaskAdapter constructor; until the first
     * successful load it is null and the editor opens without the task set.
     */
    private BLStdData data ;
    BroadcastReceiver broadcastReceiver;
    public static String EXT_DATA_TASKS = "EXT_DATA_TASK";
    public static String EXT_TASK_ITEM = "EXT_TASK_ITEM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDNADevice = getIntent().getParcelableExtra("EXT_DEVICE");
        llAdd = findView(R.id.linear_add);
        mListTasks = (ListView) findView(R.id.lv_time_task);
        tvTime = (TextView) findView(R.id.tv_time);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(BoardLinkTasksActivity.this,
                        BoardLinkSetTaskActivity.class);
                intent.putExtra("EXT_DEVICE", mDNADevice);
                if(data != null){
                    intent.putExtra(EXT_DATA_TASKS, data);
                }
                startActivityForResult(intent, MODIFY_TASK_REQUEST);
            }
        });

        findView(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        if (mDNADevice != null) {
            new GetTimeTask().execute(mDNADevice.getDid());
        }
        // Formats the phone's own clock rather than a value read from the device; at 9:05 PM this
        // shows 21:05.
        tvTime.setText("设备当前时间" + new SimpleDateFormat("HH:mm").format(new Date()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent1) {
                if(intent1.getAction().compareTo(Intent.ACTION_TIME_TICK)==0){
                    tvTime.setText("设备当前时间" + new SimpleDateFormat("HH:mm").format(new Date()));
                }
            }
        };
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code, so
        // registration happens here and is undone in onStop.
        this.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(broadcastReceiver != null){
            this.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_boliantime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful add or edit changes the device's task set, so the whole list is fetched
            // again instead of being patched locally.
            new GetTimeTask().execute(mDNADevice.getDid());
        }
    }

    /**
     * Each execute sends one "get" request: doInBackground runs on a worker thread, while the
     * dialog and the adapter swap run on the UI thread.
     */
    class GetTimeTask extends AsyncTask<String, Void, BLStdControlResult> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BoardLinkTasksActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("加载任务列表...");
            if (progressDialog instanceof ProgressDialog) {
                VdsAgent.showDialog(progressDialog);
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(BLStdControlResult mBLStdControlResult) {
            super.onPostExecute(mBLStdControlResult);
            progressDialog.dismiss();
            // On failure the previous adapter, if any, stays on screen and data keeps its earlier
            // value.
            if (mBLStdControlResult.succeed()) {
                KLog.json("result", JsonUtil.jsonFromObject(mBLStdControlResult.getData()));
                TaskAdapter adapter = new TaskAdapter(mBLStdControlResult);
                mListTasks.setAdapter(adapter);
            } else {
                showToast("获取列表失败.");
            }
        }

        @Override
        protected BLStdControlResult doInBackground(String... params) {
            BLStdControlParam mBLStdControlParam = new BLStdControlParam();
            mBLStdControlParam.setAct("get");
            ArrayList<String> subs = new ArrayList<String>();
            // Both task kinds are asked for in one call; the adapter then pairs the reply's params
            // and vals lists by index.
            subs.add("tmrtsk");//获取定时任务
            subs.add("pertsk");//获取周期任务
            mBLStdControlParam.setParams(subs);
            return BLLet.Controller.dnaControl(mDNADevice.getDid(), null, mBLStdControlParam);
        }
    }

    class TaskAdapter extends BaseAdapter {

        private ArrayList<BLStdData.Value> tasks = new ArrayList<BLStdData.Value>();
        private  int count;

        /**
         * Also publishes the reply to the activity's data field, so later add and row clicks
         * forward this same task set. Example: params [tmrtsk, pertsk] with 2 and 3 values gives
         * count 5, with rows 0–1 from the first group and rows 2–4 from the second.
         */
        TaskAdapter(BLStdControlResult result) {
            data = result.getData();
            ArrayList<String> params = data.getParams();
            ArrayList<ArrayList<BLStdData.Value>> mTasks = data.getVals();
            for (int i = 0; i < params.size(); i++) {
                count = count + mTasks.get(i).size();
                for (BLStdData.Value task : mTasks.get(i)) {
                    tasks.add(task);
                }
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public BLStdData.Value getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Periodic and timer rows use different layouts, so they are recycled apart.
            String taskVal = String.valueOf(getItem(position).getVal());
            // A value such as "0…" or "1…" gives type 0; one starting with "+" or any other
            // character gives type 1, matching the layout choice in getView.
            return taskVal.startsWith("0") || taskVal.startsWith("1") ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler identifies a row by its position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            BLStdData.Value task = getItem(position);
            String taskVal = String.valueOf(task.getVal());

            ViewHolder holder;
            if (convertView == null) {
                // The layout is chosen only on inflation; reuse stays correct because ListView
                // passes back only a convertView of the same view type.
                if(taskVal.startsWith("0") || taskVal.startsWith("1")){
                    convertView = LayoutInflater.from(BoardLinkTasksActivity.this).inflate(R.layout.item_of_per_task, parent, false);
                }else {
                    convertView = LayoutInflater.from(BoardLinkTasksActivity.this).inflate(R.layout.item_of_time_task, parent, false);
                }

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.imgButton = (Switch) convertView.findViewById(R.id.power_switch);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            // Set on every bind, so a recycled row opens the task now at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(BoardLinkTasksActivity.this, BoardLinkSetTaskActivity.class);
                    if(data !=null){
                        intent.putExtra(EXT_DATA_TASKS, data);
                    }
                    intent.putExtra("EXT_DEVICE", mDNADevice);
                    intent.putExtra(EXT_TASK_ITEM, getItem(position));
                    startActivityForResult(intent, MODIFY_TASK_REQUEST);
                }
            });

            // Periodic value: the title is the parsed time plus 开 or 关 for power on or off, and
            // the content is the parser's day text.
            if(taskVal.startsWith("0") || taskVal.startsWith("1")){
                ParseTaskVal.PerTaskParser parser = new ParseTaskVal.PerTaskParser(taskVal);
                holder.title.setText(parser.timeShow + "\t 周期 " + (parser.powerOn ? "开" : "关"));
                holder.content.setText(parser.perDays);
                holder.imgButton.setChecked(parser.enable);
            }else if(taskVal.startsWith("+")){
                ParseTaskVal.TmrTaskParser parser =  new ParseTaskVal.TmrTaskParser(taskVal);
                // timeShow is split at spaces, so it must contain at least one space; for "X Y"
                // the title starts with Y and the content is X.
                String[] title_content = parser.timeShow.split("[ ]");
                holder.title.setText(title_content[1] + "\t 定时 " + (parser.powerOn ? "开" : "关"));
                holder.content.setText(title_content[0]);
                holder.imgButton.setChecked(parser.enable);
            }

            // The switch only mirrors the enable flag and takes no taps itself, so a task is
            // enabled or disabled through the editor that the row click opens.
            holder.imgButton.setClickable(false);
            return convertView;
        }

        /**
         * Caches a row's three views so that rebinding a recycled row needs no further
         * findViewById lookups.
         */
        class ViewHolder {
            TextView title;     //标题
            TextView content;   //内容
            Switch imgButton;  // 是否启用
        }
    }
}
