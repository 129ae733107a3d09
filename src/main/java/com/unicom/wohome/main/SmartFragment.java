/*
 * Shows the list of device linkage rules: each onResume queries the rule set. The QUERY_DEV_SET
 * reply replaces the adapter's list, shows or hides the second add button and the divider, resizes
 * the list and sets item clicks. Tapping a rule opens a web editor with its type and cnum. Tapping
 * its switch icon sends the rule back with enable flipped, and a successful DEV_SET reply queries
 * again to refresh the list. The seq field and aList are shared by the reply handler, the item
 * click listener and the adapter's switch listener.
 */
package com.unicom.wohome.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.bean.DevSetResp;
import com.common.app.bean.SeqRespBean;
import com.common.app.bean.SetData;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.main.device.SmartRuleSelectActivity;
import com.unicom.wohome.main.device.SmartRuleWebActivity;
import com.unicom.wohome.util.DyUtils;

import java.util.ArrayList;

/**
 *  家居主页面
 */
public class SmartFragment extends BaseFragment {


    public static final String TAG ="SMART_FRAGMENT_TAG";
    private ImageView iv_bar;
    private ListView list;
    private LinearLayout layout_empty;
    /**
     * Current rule list; each successful query replaces it rather than changing it in place. The
     * item click listener reads it by position, and the same reference is handed to the adapter,
     * so both stay in step.
     */
    private ArrayList<SetData> aList=new ArrayList<SetData>();
    private SmartListAdapter mAdapter = null;
    private ImageView iv_btn_add_device,iv_add_device;
    private View line;
    /**
     * Sequence value from the last successful query, sent back with each enable toggle; empty
     * until the first reply.
     */
    private String seq="";

    @Override
    public int rootViewRes() {
        return 0;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    public static SmartFragment newInstance(String param1, String param2) {
        return new SmartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面ui
        // Re-queries on every resume so the list is refreshed each time the page becomes visible,
        // e.g. after returning from the rule editor.
        HttpRequest.getInstance().queryDevSet("", getHandler());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_smart, container, false);
        init(view);
        return view;
    }

    /**
     * Both add buttons open the same rule selection screen. The adapter starts empty and is filled
     * by the query reply.
     */
    public void init(View v){
        iv_bar = (ImageView) v.findViewById(R.id.iv_bar);
        list = (ListView) v.findViewById(R.id.list);
        layout_empty = (LinearLayout) v.findViewById(R.id.ic_empty_view);
        iv_btn_add_device = (ImageView) v.findViewById(R.id.iv_btn_add_device);
        iv_add_device = (ImageView) v.findViewById(R.id.iv_add_device);
        line = v.findViewById(R.id.v);
        iv_btn_add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent();
                i.setClass(getActivity(), SmartRuleSelectActivity.class);
                startActivity(i);
            }
        });
        iv_add_device.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent i = new Intent();
                i.setClass(getActivity(), SmartRuleSelectActivity.class);
                startActivity(i);
            }
        });
        // The ListView shows layout_empty in place of rows whenever the adapter count is zero.
        list.setEmptyView(layout_empty);
        mAdapter = new SmartListAdapter(getActivity());
        list.setAdapter(mAdapter);

    }

    // 调整状态栏背景色
    private void initState() {
        // Translucent bar flags need API 19 or later, so older versions skip both.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        // The progress dialog is hidden for every reply, before dispatching on cmd.
        hideProgressDialog();
        if (json != null) {
            switch (cmd) {
                case URL.CMD.QUERY_DEV_SET:
                    KLog.d("TAG",json);
                    Log.d("TAG","智能联动--------------"+json);

                    DevSetResp resp= JsonUtil.objectFromJson(json,DevSetResp.class);
                    // Only ecode "0" updates the list; other codes are only logged.
                    if ("0".equals(resp.getEcode())) {
                        KLog.d("TAG","SUCCESS");

                        seq=resp.getSeq();
                        // A null sets list becomes an empty list, so getCount never sees null and
                        // the empty view shows.
                        if(resp.getSets()!=null){
                            aList = resp.getSets();
                        }else{
                            aList = new ArrayList<SetData>();
                        }

                        // The second add button and the divider appear only when at least one rule
                        // exists.
                        if(aList!=null&&aList.size()!=0){
                            line.setVisibility(View.VISIBLE);
                            iv_add_device.setVisibility(View.VISIBLE);
                        }else{
                            iv_add_device.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }


                        ((SmartListAdapter)list.getAdapter()).notifyDataChanged(aList);
                        // Resizes the list from its children, so this call must follow
                        // notifyDataChanged to measure the new rows.
                        DyUtils.setListViewHeightBasedOnChildren(list);

                        // The listener is set again on every successful reply and reads aList at
                        // click time, so it always sees the newest list.
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            @Instrumented
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                VdsAgent.onItemClick(this, parent, view, position, id);
                                Intent intent=new Intent();
                                Bundle bundle=new Bundle();
                                // type and cnum are passed as strings with flag "up", e.g. a rule
                                // whose cnum is 3 opens with cnum "3".
                                bundle.putString("type",aList.get(position).getType()+"");
                                bundle.putString("flag","up");
                                bundle.putString("cnum",aList.get(position).getCnum()+"");
                                intent.putExtras(bundle);

                                intent.setClass(getActivity(), SmartRuleWebActivity.class);
                                startActivity(intent);
                            }
                        });

                    } else {
                            KLog.d("TAG",resp.getEmsg());
                    }
                    break;

                case URL.CMD.DEV_SET:
                    KLog.d("TAG",json);
                    Log.d("TAG","智能联动--------------"+json);
                    SeqRespBean rep = JsonUtil.objectFromJson(json, SeqRespBean.class);

                    // A successful toggle triggers a fresh query, so the switch icon changes only
                    // after the server confirms.
                    if ("0".equals(rep.getEcode())) {
                        KLog.d("TAG","SUCCESS");
                        HttpRequest.getInstance().queryDevSet("", getHandler());
                    } else {
                        KLog.d("TAG",rep.getEmsg());
                    }
                    break;
                default:
                    break;
            }
        } else {
            hideProgressDialog();
            showToast("获取信息失败，请稍后再试");
        }
    }




    // Smart List Adapter
    class SmartListAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount is 0 before the first reply; notifyDataChanged swaps in the
         * caller's list by reference.
         */
        private ArrayList<SetData> mList = new ArrayList<SetData>();
        private Context context;
        private LayoutInflater mInflater;

        public SmartListAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list and redraws the rows; the list passed in must not be null, because
         * getCount calls size on it.
         */
        public void notifyDataChanged(ArrayList<SetData> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and
            // their four views cached once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.fragment_smart_rule_list_item, parent, false);
                holder = new ViewHolder();
                holder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_info=(TextView)convertView.findViewById(R.id.tv_info);
                holder.iv_tag=(ImageView)convertView.findViewById(R.id.iv_tag);
                convertView.setTag(holder);
            }

            // The rule type picks the icon, e.g. "door-socket-light" shows the door-light picture.
            // Unknown types clear the image so a recycled row does not keep an old one.
            if("door-ipcam".equals(mList.get(position).getType())){
                holder.iv_head.setImageResource(R.drawable.smart_door_photo);
            }else if("door-socket-light".equals(mList.get(position).getType())){
                holder.iv_head.setImageResource(R.drawable.smart_door_light);
            }else if("humiture-socket-hu".equals(mList.get(position).getType())){
                holder.iv_head.setImageResource(R.drawable.smart_door_humidifier);
            }else if("humiture-socket-ac".equals(mList.get(position).getType())){
                holder.iv_head.setImageResource(R.drawable.smart_door_air_conditioning);
            }else{
                holder.iv_head.setImageDrawable(null);
            }

            holder.tv_name.setText(""+mList.get(position).getName());
            holder.tv_info.setText(""+mList.get(position).getDesc());

            // "yes" shows the on icon and "no" the off icon; any other value clears the
            // background, and such a rule is not toggled by the listener below.
            if ("yes".equals(mList.get(position).getEnable())) {
                holder.iv_tag.setBackgroundResource(R.drawable.smart_open);
            }else if ("no".equals(mList.get(position).getEnable())) {
                holder.iv_tag.setBackgroundResource(R.drawable.smart_off);
            }else{
                holder.iv_tag.setBackgroundResource(0);
            }

            // A new listener is attached on each bind so it captures this row's position.
            holder.iv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Every rule field is resent unchanged with flag "up" and the stored seq, and
                    // only enable is flipped, e.g. a rule with "yes" is sent with "no". The reply
                    // is handled in onHttpResponse.
                    String flag="up";
                    String enable="";
                    String cnum=mList.get(position).getCnum();
                    String type=mList.get(position).getType();
                    String devId=mList.get(position).getDevId();
                    String name=mList.get(position).getName();
                    String cond=mList.get(position).getCond();
                    String eDevId=mList.get(position).geteDevId();
                    String notifyType=mList.get(position).getNotifyType();
                    String notification=mList.get(position).getNotification();
                    String delay=mList.get(position).getDelay();
                    String ext=mList.get(position).getExt();
                    if ("yes".equals(mList.get(position).getEnable())) {
                        enable="no";
                        HttpRequest.getInstance().sendDevSet(seq,flag,cnum,type,devId,name,cond,eDevId,delay,
                                enable,notifyType,notification,ext,getHandler());
                    }else if ("no".equals(mList.get(position).getEnable())) {
                        enable="yes";
                        HttpRequest.getInstance().sendDevSet(seq,flag,cnum,type,devId,name,cond,eDevId,delay,
                                enable,notifyType,notification,ext,getHandler());
                    }

                }
            });

            return convertView;
        }

        /**
         * Holds the row's four views in its tag so findViewById runs only when a row is first
         * inflated.
         */
        public class ViewHolder {
            ImageView iv_head;
            TextView tv_name;
            TextView tv_info;
            ImageView iv_tag;
        }
    }

}
