/*
 * Edits the alarm conditions of a temperature and humidity device. It reads the device id, name,
 * notify types, alarm and a serialized list of Conds from the intent, and copies the list into an
 * array. It fills the two range inputs from the "wd" and "sd" conditions and the online/offline
 * choice from the "status" condition, remembering each one's index. Tapping a status row rewrites
 * the status condition in memory. Save checks both ranges, rewrites the wd and sd expressions and
 * sends the whole array through setDevConfig. A successful SET_DEVICE_CONFIG response copies the
 * array back into the list and returns it with result code 3.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.bean.Conds;
import com.common.app.net.response.SetDeviceConfigResponse;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

import java.util.ArrayList;

public class TemperatureDeviceAlarmConditionActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backIv,cb03,cb04;
	private TextView tv_save;
	private RelativeLayout rl03,rl04;
	private EditText et_wd1,et_wd2,et_sd1,et_sd2;
	/**
	 * These three indexes stay 0 when a condition is absent, so later writes then go to the first
	 * element.
	 */
	private int indexwd;
	private int indexsd;
	private int index;
	private String device_id;
	private String name;
	private String alarm;
	private ArrayList<Conds> list;
	/**
	 * Holds the same Conds objects as list, so edits made through the array are the ones returned
	 * to the caller.
	 */
	private Conds[] conds;
	private String notifytypes = "" ;
	@Override
	public int rootViewRes() {
		return R.layout.activity_temperaturedevice_alarm_condition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initsView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

    public void initsView(){
			backIv = (ImageView) findViewById(R.id.backIv);
			cb03 = (ImageView) findViewById(R.id.cb03);
			cb04 = (ImageView) findViewById(R.id.cb04);
			tv_save = (TextView) findViewById(R.id.tv_save);
			rl03 = (RelativeLayout) findViewById(R.id.rl03);
			rl04 = (RelativeLayout) findViewById(R.id.rl04);
			et_wd1 = (EditText) findViewById(R.id.et_wd1);
			et_wd2 = (EditText) findViewById(R.id.et_wd2);
			et_sd1 = (EditText) findViewById(R.id.et_sd1);
			et_sd2 = (EditText) findViewById(R.id.et_sd2);

		    // The offline row is selected by default; a "status" condition in the intent data may
		    // change this below.
		    cb03.setBackgroundResource(R.drawable.alarm_choose);
			cb04.setBackgroundResource(0);
			backIv.setOnClickListener(this);
			tv_save.setOnClickListener(this);
			rl03.setOnClickListener(this);
			rl04.setOnClickListener(this);

			device_id = getIntent().getStringExtra("device_id");
			name = getIntent().getStringExtra("devicename");
			notifytypes = getIntent().getStringExtra("notifytypes");
			alarm = getIntent().getStringExtra("alarm");
			// Requires the "list" extra, since its size is read straight away.
			list = (ArrayList<Conds>) getIntent().getSerializableExtra("list");
		    Log.i("TAG", "list.size--" + list.size());
			conds = new Conds[list.size()];
			for (int i = 0; i < list.size(); i++) {
				conds[i] = list.get(i);
			}
			if (conds != null) {
				for (int i = 0; i < conds.length; i++) {
					if (conds[i].getData().equals("wd")) {
						indexwd = i ;
						Log.i("TAG", "温度下标" + indexwd);
						Log.i("TAG", conds[i].getExp() );
						// For "wd<10||wd>30", split gives ["", "<10||", ">30"]; the first
						// substring drops "<" and "||" to give "10", and the second drops ">" to
						// give "30". This is the format written on save.
						String[] sd = conds[i].getExp().split("wd");
						Log.i("TAG", "length"+sd.length);
						et_wd1.setText(sd[1].substring(1,sd[1].length() - 2));
						et_wd2.setText(sd[2].substring(1,sd[2].length()));
					}
					if (conds[i].getData().equals("sd")) {
						indexsd = i ;
						Log.i("TAG", "湿度下标" + indexsd);
						String[] sd = conds[i].getExp().split("sd");
						Log.i("TAG", "length"+sd.length);
						et_sd1.setText(sd[1].substring(1,sd[1].length() - 2));
						et_sd2.setText(sd[2].substring(1,sd[2].length()));
						Log.i("TAG", conds[i].getExp() );
					}
					if (conds[i].getData().equals("status")) {
						index = i ;
						Log.i("TAG", "状态下标" + index);
						// An expression containing "offline" selects the first row; any other
						// expression selects the second.
						if(conds[i].getExp().contains("offline")){
							cb03.setBackgroundResource(R.drawable.alarm_choose);
							cb04.setBackgroundResource(0);
						}else{
							cb04.setBackgroundResource(R.drawable.alarm_choose);
							cb03.setBackgroundResource(0);
						}
					}
				}
			}
    }


	@Override
	public void onHttpResponse(int cmd, int arg1, String json) {
		super.onHttpResponse(cmd, arg1, json);
		// A null body is ignored, so the screen stays open.
		if (json == null) {
			return;
		}
		switch (cmd) {
			case URL.CMD.SET_DEVICE_CONFIG:
				SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(json, SetDeviceConfigResponse.class);
				if (setDeviceConfigRespose.isSuccess()) {
					Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
					Intent data = new Intent();
					// The list is refilled in array order so the caller receives the edited
					// conditions.
					list.clear();
					for (int i = 0; i < conds.length; i++) {
						list.add(conds[i]);
					}
					data.putExtra("list", list);
					setResult(3, data);
					finish();
				} else {
					// On failure the server's message is shown and the screen stays open, so the
					// user can save again.
					showToast(setDeviceConfigRespose.getEmsg());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backIv:
				finish();
				break;
			case R.id.tv_save:
				// The second field of each pair is the upper bound and the first is the lower
				// bound.
				String wdmax = et_wd2.getText().toString();
				String wdmin = et_wd1.getText().toString();
				String sdmin = et_sd1.getText().toString();
				String sdmax = et_sd2.getText().toString();

				// All four fields must be non-empty before any parsing.
				if ("".equals(wdmin) || "".equals(wdmax) || "".equals(sdmin) || "".equals(sdmax)) {
					showToast("请确认温度值区间");
					return;
				} else {
					// The upper bound must be strictly greater: 30 over 10 passes, but 20 over 20
					// is rejected.
					if(Integer.parseInt(wdmax) <= Integer.parseInt(wdmin)){
						showToast("请输入正确的值,高值应该大于低值");
						return;
					}else{
						if(Integer.parseInt(sdmax) <= Integer.parseInt(sdmin)){
							showToast("请输入正确的值,高值应该大于低值");
							return;
						}else{
							conds[indexsd].setData("sd");
							// Writes the expression in the same form initsView parses, for example
							// "sd<40||sd>80".
							conds[indexsd].setExp("sd<" + sdmin + "||sd>" + sdmax);
							conds[indexsd].setDesc("湿度偏离正常范围");
							conds[indexwd].setData("wd");
							conds[indexwd].setExp("wd<" + wdmin + "||wd>" + wdmax);
							conds[indexwd].setDesc("温度偏离正常范围");
						}
						// The whole array is sent, including the status condition chosen with the
						// rows, and the reply arrives in onHttpResponse.
						HttpRequest.getInstance().setDevConfig(device_id, name, alarm, notifytypes, conds, getHandler());
					}
				}
				break;
			case R.id.rl03:
				cb03.setBackgroundResource(R.drawable.alarm_choose);
				cb04.setBackgroundResource(0);
                // This change stays in memory only; it is sent to the server only when the user
                // saves.
                conds[index].setExp("status==offline");
		        conds[index].setDesc("发现有设备离网");
				break;
			case R.id.rl04:
				cb04.setBackgroundResource(R.drawable.alarm_choose);
				cb03.setBackgroundResource(0);
                conds[index].setExp("status==online");
				conds[index].setDesc("发现有设备连网");
				break;
			default:
				break;
		}
	}

}
