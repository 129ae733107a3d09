/*
 * Shows one gateway's detail page: its title, ID, online or offline state with a formatted
 * last-update time, and a three-row list counting its online door, leak and humiture sub-devices.
 * Start-up values come from the launching Intent's extras. Device-info pushes arrive through the
 * socket listener, which is registered in onResume and removed in onDestroy. Each push rebuilds
 * the counts from AppContext.routers. When the push is for this gateway, it sends message 99 to
 * mHandler, which redraws the status and swaps in a new adapter built with the latest status.
 */
package com.unicom.wohome.main.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.bean.Device;
import com.common.app.bean.SocketPushDevInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.R;
import com.unicom.wohome.util.SocketHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GatewayDetailActivity extends BaseActivity implements
		View.OnClickListener,SocketHelper.SocketRspListener
{
	private ImageView ib_back,ib_set,iv_status;
	private TextView tv_title,tv_status,tv_wangguan;
	private ListView list;

	/**
	 * Either "online" or "offline" when a status is shown; any other value leaves the status views
	 * and list rows unchanged.
	 */
	private String  status = "online";
	/**
	 * Built in initView with the no-argument constructor, so it runs messages on the thread that
	 * called onCreate; updateView relies on this to touch views from socket callbacks.
	 */
	private Handler mHandler;
	private final int CODE_NORMAL = 0;
	private final int CODE_ALARM = 1;
	private final int CODE_OFFLINE = 2;
	private ArrayList<String> aList=new ArrayList<String>();
	/**
	 * Rebuilt whenever the status changes, because the adapter keeps its own copy of the status
	 * string.
	 */
	private itemAdapter mAdapter = null;
	private String dev_id="",style="",name="";
	/**
	 * Replaced, not cleared, by getList, so an existing adapter keeps the old list until a new
	 * adapter is set.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the raw timestamp from extras or a push, then its display form "MM-DD hh:mm:ss" taken
	 * from characters 4 to 13.
	 */
	private String update="";
	/**
	 * Online counts per sensor style; getList resets them for each matching gateway.
	 */
	private int menciLen,shuijinLen,wenshiduLen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Passes this gateway's id and the base activity's handler to HttpRequest.cleanAlarm each
		// time the page is paused.
		HttpRequest.getInstance().cleanAlarm(dev_id,getHandler());
	}
	@Override
	protected void onDestroy() {
		//将此对象从SocketHelper中注销
		super.onDestroy();
		((App) getApplication()).getSocketHelper().unRegisterOnSocketRspListener(this);
	}
	private void initView(){

		// Requires extras to be present; a launch without them throws on the next line.
		Bundle b = this.getIntent().getExtras();
		style = b.getString("style");
		dev_id = b.getString("device_id");
		name = b.getString("name");
		status = b.getString("status");
		update = b.getString("update");


		// A raw value needs at least 14 characters, otherwise substring throws; for example
		// "00001122334455" becomes "11-22 33:44:55".
		if ("online".equals(status)) {
			// When online, a null value is left as null rather than blanked.
			if (update!=null&& !"".equals(update)) {

				update = update.substring(4,6)+"-"+update.substring(6,8)+" "+
						update.substring(8,10)+":"+update.substring(10,12)+":"+update
						.substring(12,14);

			}
		}else {

			// When not online, the literal text "null" is treated like a missing time and shown as
			// empty.
			if (update == null || "".equals(update) || "null".equals(update)) {
				update = "";
			} else {

				update = update.substring(4,6)+"-"+update.substring(6,8)+" "+
						update.substring(8,10)+":"+update.substring(10,12)+":"+update
						.substring(12,14);
			}
		}
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_set = (ImageView) findViewById(R.id.ib_set);

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_status = (ImageView) findViewById(R.id.iv_status);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_wangguan  = (TextView) findViewById(R.id.tv_wangguan);
		list = (ListView) findViewById(R.id.list);
		tv_title.setText(""+name);
		ib_back.setOnClickListener(this);
		ib_set.setOnClickListener(this);
		// Status image, text and ID line are filled only for styles beginning with "sjsm.gateway";
		// other styles keep the layout defaults.
		if (style != null && style.startsWith("sjsm.gateway")) {
			tv_wangguan.setVisibility(View.VISIBLE);
			tv_wangguan.setText("网关ID:  "+dev_id);
			if (status != null && "online".equals(status)) {
				iv_status.setImageResource(R.drawable.bg_iv_details_gateway_online);
				tv_status.setText(update+" 在线");
			} else if(status != null && "offline".equals(status)){
				iv_status.setImageResource(R.drawable.bg_iv_details_gateway_offline);
				tv_status.setText(update+" 离线");
			}
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only sent by updateView after it has stored the new status and update for this
				// gateway.
				case 99:
					if (style != null && style.startsWith("sjsm.gateway")) {
						if (status != null && "online".equals(status)) {
							iv_status.setImageResource(R.drawable.bg_iv_details_gateway_online);
							tv_status.setText(update+" 在线");
						} else if(status != null && "offline".equals(status)){
							iv_status.setImageResource(R.drawable.bg_iv_details_gateway_offline);
							tv_status.setText(update+" 离线");
						}
						// The adapter is recreated so its rows pick up the new online or offline
						// colouring.
						mAdapter = new itemAdapter(GatewayDetailActivity.this,
								lists,status);
						list.setAdapter(mAdapter);
					}
					break;
				}
			}
		};
		// Must run before the adapter is built, since it assigns the list object the adapter will
		// hold.
		getList();
		 mAdapter = new itemAdapter(GatewayDetailActivity.this,
					lists,status);
			list.setAdapter(mAdapter);

	}

	@Override
	protected void onActivityResult( int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pairs with startActivityForResult(i, 1) in onClick; a result code of 1 is expected to
		// carry "devicename" for the new title.
		if (requestCode==1&&resultCode==1) {
			name = data.getStringExtra("devicename");
			tv_title.setText(name);
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent i;
		switch(v.getId()){
			case R.id.ib_back:
				finish();
				break;
			case R.id.ib_set:
				i = new Intent();
				Bundle b0 = new Bundle();
				// Prefixing with "" turns a null id into the text "null" instead of a null extra.
				b0.putString("dev_id", ""+dev_id);
				b0.putString("name", name);
				b0.putString("style", style);
				i.putExtras(b0);
				i.setClass(GatewayDetailActivity.this,DeviceSetActivity.class);
				startActivityForResult(i, 1);
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		((App) getApplication()).getSocketHelper().registerOnSocketRspListener(this);
		// 统计页面
		MobclickAgent.onPageStart(this.getClass().getSimpleName());

		// 统计时长
		MobclickAgent.onResume(this);
	}



	@Override
	public int rootViewRes() {
		return R.layout.activity_gateway_detail;
	}

	@Override
	public void onSocketResponse(String rspType,String JSONStr) {
		if(rspType.equals("onDevInfo")) {

			SocketPushDevInfo socketPushDevInfo=JsonUtil.objectFromJson(JSONStr,SocketPushDevInfo.class);
			// Updates the shared device data before the view reads it, so getList in updateView
			// sees the pushed state.
			SocketHelper.updateDevicesInfo(socketPushDevInfo);
			updateView(socketPushDevInfo);
		}
	}
	/**
	 * Counts are rebuilt for every push, but the list only redraws when the push names this
	 * gateway and message 99 installs a new adapter.
	 */
	public void updateView(SocketPushDevInfo socketPushDevInfo){
		getList();
		if(dev_id.equals(socketPushDevInfo.getDevId())) {

			status=socketPushDevInfo.getStatus();
			if("online".equals(status)){
				update = socketPushDevInfo.getUpdate();

				if (update!=null&& !"".equals(update)) {
					update = update.substring(4,6)+"-"+update
							.substring(6,8)+" "+update.substring(8,10)+":" +update
							.substring(10,12)+":" +update
							.substring(12,14);
				}
			}else{

					update = "";
			}
			Message msg = mHandler.obtainMessage();
			msg.what =99;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Caches one row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public final class ViewHolder {

		public ImageView iv_logo,iv_line;
		public TextView title;
		public TextView text;

	}
	/**
	 * Finds this gateway by id in AppContext.routers and adds three rows in a fixed order: door,
	 * leak, humiture. Each row's "numb" is that style's count of online sub-devices, stored as a
	 * string. If no router matches, the list stays empty; each extra match appends three more
	 * rows.
	 */
	public void getList(){
		lists = new ArrayList<HashMap<String, Object>>();
		for (Device d0 : AppContext.routers) {

			if (d0.getDevId() != null
					&& d0.getDevId().equals(dev_id)) {

				Device[] subs = d0.getSubDevs();
				menciLen=0;
				shuijinLen=0;
				wenshiduLen=0;

				HashMap<String, Object> map = new HashMap<String, Object>();
				HashMap<String, Object> map01 = new HashMap<String, Object>();
				HashMap<String, Object> map02 = new HashMap<String, Object>();
				if (subs != null) {
					for (Device sub : subs) {
						// Only sub-devices whose status is exactly "online" are counted; any other
						// style is ignored.
						if (sub.getDevStyle().equals("sjsm.door.01")&&sub.getStatus().equals("online")) {
							menciLen++;
						}else if(sub.getDevStyle().equals("sjsm.leak.01")&&sub.getStatus().equals("online")){
							shuijinLen++;
						}else if(sub.getDevStyle().equals("sjsm.humiture.01")&&sub.getStatus().equals("online")){
							wenshiduLen++;
						}
					}
				}
				map.put("style", "sjsm.door.01");
				// For example, two online door sensors give "numb" = "2".
				map.put("numb", ""+menciLen);
				map01.put("style", "sjsm.leak.01");
				map01.put("numb", ""+shuijinLen);
				map02.put("style", "sjsm.humiture.01");
				map02.put("numb", ""+wenshiduLen);
				lists.add(map);
				lists.add(map01);
				lists.add(map02);

			}
		}

	}
	/**
	 * Adapter over the rows getList built (three, or none). Position N reads data.get(N), so the
	 * row order must match getList.
	 */
	private class itemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> data;
		private String status="";
		public itemAdapter(Context context,ArrayList<HashMap<String, Object>> data,String status) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.status = status;
		}
		public int getCount() {
			// Three rows when the gateway is in AppContext.routers, none otherwise.
			return data.size();
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Logs every row bind, including whether a recycled view was supplied.
			Log.v("BaseAdapterTest", "getView " + position + " " + convertView);
			ViewHolder holder;
			if (convertView == null) {
				// Creates a ViewHolder and stores references to the child views
				// we want to bind data to.
				convertView = mInflater.inflate(R.layout.item_of_perception_detai_msg_item, null);
				holder = new ViewHolder();
				holder.iv_line = (ImageView)convertView.findViewById(R.id.iv_line);
				holder.title = (TextView) convertView.findViewById(R.id.tv_name);
				holder.text =  (TextView)convertView.findViewById(R.id.tv_info);
				holder.iv_logo = (ImageView)convertView.findViewById(R.id.iv_tag);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// Row look depends on the adapter's status: online rows use the dotted-line image,
			// offline rows use the offline dot.
			if ("online".equals(status)) {
				if (position == 0) {
					holder.iv_line.setBackgroundResource(R.drawable.img_dot_with_line);
					holder.title.setText("智能门磁传感器");
					holder.text.setText("现有"+data.get(0).get("numb")+"个门磁连接");
					// The count was stored as ""+int, so it equals "0" only when no sensor of that
					// style is online; that case greys the text and uses the offline icon.
					if (data.get(0).get("numb").equals("0")) {
						holder.text.setTextColor(getResources().getColor(R.color.gategray));
						holder.iv_logo.setBackgroundResource(R.drawable.details_menci_icon_offine);
					}else {
						holder.text.setTextColor(getResources().getColor(R.color.main_title_color));
						holder.iv_logo.setBackgroundResource(R.drawable.details_menci_icon);
					}
				} else if (position == 1) {
					holder.iv_line.setBackgroundResource(R.drawable.img_dot_with_line);
					holder.title.setText("智能水浸传感器");
					holder.text.setText("现有"+data.get(1).get("numb")+"个水浸连接");
					if (data.get(1).get("numb").equals("0")) {
						holder.text.setTextColor(getResources().getColor(R.color.gategray));
						holder.iv_logo.setBackgroundResource(R.drawable.details_shuijin_icon_offine);
					}else {
						holder.iv_logo.setBackgroundResource(R.drawable.details_shuijin_icon);
						holder.text.setTextColor(getResources().getColor(R.color.main_title_color));
					}

				} else if (position == 2) {
					holder.iv_line.setBackgroundResource(R.drawable.img_dot_with_line);
					holder.title.setText("智能温湿度传感器");
					holder.text.setText("现有"+data.get(2).get("numb")+"个温湿度连接");
					if (data.get(2).get("numb").equals("0")) {
						holder.text.setTextColor(getResources().getColor(R.color.gategray));
						holder.iv_logo.setBackgroundResource(R.drawable.details_wenshidu_icon_offine);
					}else {
						holder.iv_logo.setBackgroundResource(R.drawable.details_wenshidu_icon);
						holder.text.setTextColor(getResources().getColor(R.color.main_title_color));
					}
				}
			} else if ("offline".equals(status)) {
				if (position == 0) {
					holder.iv_line.setBackgroundResource(R.drawable.img_dot_offline);
					holder.title.setText("智能门磁传感器");
					holder.text.setText("现有"+data.get(0).get("numb")+"个门磁连接");
					if (data.get(0).get("numb").equals("0")) {
						holder.text.setTextColor(getResources().getColor(R.color.gategray));
						holder.iv_logo.setBackgroundResource(R.drawable.details_menci_icon_offine);
					}else {
						holder.iv_logo.setBackgroundResource(R.drawable.details_menci_icon);
					}
				} else if (position == 1) {
					holder.iv_line.setBackgroundResource(R.drawable.img_dot_offline);
					holder.title.setText("智能水浸传感器");
					holder.text.setText("现有"+data.get(1).get("numb")+"个水浸连接");
					if (data.get(1).get("numb").equals("0")) {
						holder.text.setTextColor(getResources().getColor(R.color.gategray));
						holder.iv_logo.setBackgroundResource(R.drawable.details_shuijin_icon_offine);
					}else {
						holder.iv_logo.setBackgroundResource(R.drawable.details_shuijin_icon);
					}

				} else if (position == 2) {
					holder.iv_line.setBackgroundResource(R.drawable.img_dot_offline);
					holder.title.setText("智能温湿度传感器");
					holder.text.setText("现有"+data.get(2).get("numb")+"个温湿度连接");
					if (data.get(2).get("numb").equals("0")) {
						holder.text.setTextColor(getResources().getColor(R.color.gategray));
						holder.iv_logo.setBackgroundResource(R.drawable.details_wenshidu_icon_offine);
					}else {
						holder.iv_logo.setBackgroundResource(R.drawable.details_wenshidu_icon);
					}
				}
			}

			return convertView;
		}

	}



}
