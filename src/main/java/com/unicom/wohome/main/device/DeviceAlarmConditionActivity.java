/*
 * Lets the user choose which sensor reading and which online/offline change raise an alarm for one
 * device, then saves the choice to the server and returns it to the caller. initsView reads the
 * device fields and a list of Conds from the launch intent and relabels rows by style. It marks
 * the current choice by setting a selection drawable on one ImageView of each pair, cb01/cb02 and
 * cb03/cb04. Row clicks rewrite the expression and description of the matching Conds in place.
 * Save sends the whole array, and only a successful SET_DEVICE_CONFIG response copies it back into
 * list and finishes with result code 3.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.bean.Conds;
import com.common.app.net.response.SetDeviceConfigResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

import java.util.ArrayList;

public class DeviceAlarmConditionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backIv;
	private TextView tv_save;
	private RelativeLayout rl01, rl02, rl03, rl04;
	private ImageView cb01, cb02, cb03, cb04;
	private TextView tv_name1, tv_name2, tv_1, tv_normal;
	/**
	 * name, alarm and notifytypes come from the intent and are passed unchanged to setDevConfig.
	 * The "" default for notifytypes is overwritten by the extra, which may be null.
	 */
	private String name, style, notifytypes = "", device_id, alarm;

	private ArrayList<Conds> list;
	/**
	 * Replaced in initsView by an array sized to the incoming list.
	 */
	private Conds conds[] = new Conds[2];

	@Override
	public int rootViewRes() {
		return R.layout.activity_device_alarm_condition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initsView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public void initsView() {

		backIv = (ImageView) findViewById(R.id.backIv);
		cb01 = (ImageView) findViewById(R.id.cb01);
		cb02 = (ImageView) findViewById(R.id.cb02);
		cb03 = (ImageView) findViewById(R.id.cb03);
		cb04 = (ImageView) findViewById(R.id.cb04);

		rl01 = (RelativeLayout) findViewById(R.id.rl01);
		rl02 = (RelativeLayout) findViewById(R.id.rl02);
		rl03 = (RelativeLayout) findViewById(R.id.rl03);
		rl04 = (RelativeLayout) findViewById(R.id.rl04);

		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_normal = (TextView) findViewById(R.id.tv_normal);

		// 设置默认数据
		cb01.setBackgroundResource(R.drawable.alarm_choose);
		cb02.setBackgroundResource(0);
		cb03.setBackgroundResource(R.drawable.alarm_choose);
		cb04.setBackgroundResource(0);

		backIv.setOnClickListener(this);

		// 通过intent赋值
		device_id = getIntent().getStringExtra("device_id");
		name = getIntent().getStringExtra("devicename");
		notifytypes = getIntent().getStringExtra("notifytypes");
		alarm = getIntent().getStringExtra("alarm");
		// The caller must supply "list" and "style", since list.size() and style.startsWith are
		// called without null checks. The array holds the same Conds objects as list, so edits
		// through conds also show in list.
		list = (ArrayList<Conds>) getIntent().getSerializableExtra("list");
		conds = new Conds[list.size()];
		for (int i = 0; i < list.size(); i++) {
			conds[i] = list.get(i);
		}
		style = getIntent().getStringExtra("style");

		tv_save.setOnClickListener(this);
		rl01.setOnClickListener(this);
		rl02.setOnClickListener(this);
		rl03.setOnClickListener(this);
		rl04.setOnClickListener(this);

		// Door and leak reuse the same two row pairs with relabeled text; the gateway hides the
		// first pair because it has only the connectivity condition.
		if (style.startsWith("sjsm.door")) {
			tv_name1.setText("门磁传感器监测到");
			tv_name2.setText("检测到门磁传感器");
			tv_normal.setText("关闭时告警");
		} else if (style.startsWith("sjsm.leak")) {
			tv_name1.setText("水浸传感器监测到");
			tv_name2.setText("检测到水浸传感器");
			tv_1.setText("漏水时告警");
		} else if (style.startsWith("sjsm.gateway")) {
			tv_name1.setVisibility(View.GONE);
			rl01.setVisibility(View.GONE);
			rl02.setVisibility(View.GONE);
			tv_name2.setText("检测到网关");
		}

		// Which index holds which condition is decided by conds[1].getData(). If it is "status",
		// conds[1] is the connectivity condition and conds[0] the sensor one; otherwise the roles
		// swap. Only lists of exactly two are read, and other sizes keep the defaults set above.
		// For example, conds[0] exp "mc==1" with conds[1] data "status" and exp "status==offline"
		// selects cb01 and cb03.
		if (!style.contains("sjsm.gateway")) {
			if (conds.length == 2) {
				if (conds[1].getData().equals("status")) {
					// This is a substring test for "1", so "mc==1" selects the first row and
					// "mc==0" the second.
					if (conds[0].getExp().contains("1")) {
						cb01.setBackgroundResource(R.drawable.alarm_choose);
						cb02.setBackgroundResource(0);
					} else {
						cb02.setBackgroundResource(R.drawable.alarm_choose);
						cb01.setBackgroundResource(0);
					}
					if (conds[1].getExp().contains("offline")) {
						cb03.setBackgroundResource(R.drawable.alarm_choose);
						cb04.setBackgroundResource(0);
					} else {
						cb04.setBackgroundResource(R.drawable.alarm_choose);
						cb03.setBackgroundResource(0);
					}
				} else {
					if (conds[1].getExp().contains("1")) {
						cb01.setBackgroundResource(R.drawable.alarm_choose);
						cb02.setBackgroundResource(0);
					} else {
						cb02.setBackgroundResource(R.drawable.alarm_choose);
						cb01.setBackgroundResource(0);
					}
					if (conds[0].getExp().contains("offline")) {
						cb03.setBackgroundResource(R.drawable.alarm_choose);
						cb04.setBackgroundResource(0);
					} else {
						cb04.setBackgroundResource(R.drawable.alarm_choose);
						cb03.setBackgroundResource(0);
					}
				}
			}
		} else {
			// The gateway reads only conds[0], so its list needs at least one entry.
			if (conds[0].getExp().contains("offline")) {
				cb03.setBackgroundResource(R.drawable.alarm_choose);
				cb04.setBackgroundResource(0);
			} else {
				cb04.setBackgroundResource(R.drawable.alarm_choose);
				cb03.setBackgroundResource(0);
			}
		}

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.backIv:

			this.finish();
			break;
		case R.id.tv_save:

			// Sends the array as edited in place by the row clicks; list is updated only when
			// onHttpResponse sees success.
			HttpRequest.getInstance().setDevConfig(device_id, name, alarm, notifytypes, conds, getHandler());

			break;
		case R.id.rl01:
			cb01.setBackgroundResource(R.drawable.alarm_choose);
			cb02.setBackgroundResource(0);
			// Only door and leak styles edit a condition here; other styles just move the mark.
			// The index follows the same data "status" test as initsView.
			if (style.startsWith("sjsm.door")) {
				if (conds[1].getData().equals("status")) {
					conds[0].setExp("mc==1");
					conds[0].setDesc("发现" + "门窗被" + "打开");
				} else {
					conds[1].setExp("mc==1");
					conds[1].setDesc("发现" + "门窗被" + "打开");
				}
			} else if (style.startsWith("sjsm.leak")) {
				if (conds[1].getData().equals("status")) {
					conds[0].setExp("ls==1");
					conds[0].setDesc("发现" + "环境漏水");
				} else {
					conds[1].setExp("ls==1");
					conds[1].setDesc("发现" + "环境漏水");
				}
			}

			break;
		case R.id.rl02:
			cb02.setBackgroundResource(R.drawable.alarm_choose);
			cb01.setBackgroundResource(0);
			if (style.startsWith("sjsm.door")) {
				if (conds[1].getData().equals("status")) {
					conds[0].setExp("mc==0");
					conds[0].setDesc("发现" + "门窗被" + "关闭");
				} else {
					conds[1].setExp("mc==0");
					conds[1].setDesc("发现" + "门窗被" + "关闭");
				}
			} else if (style.startsWith("sjsm.leak")) {
				if (conds[1].getData().equals("status")) {
					conds[0].setExp("ls==0");
					conds[0].setDesc("漏水恢复正常");
				} else {
					conds[1].setExp("ls==0");
					conds[1].setDesc("漏水恢复正常");
				}
			}

			break;
		case R.id.rl03:
			cb03.setBackgroundResource(R.drawable.alarm_choose);
			cb04.setBackgroundResource(0);
			// The gateway edits conds[0]; other styles pick the connectivity element by the data
			// "status" test.
			if (style.contains("sjsm.gateway")) {
				conds[0].setExp("status==offline");
				conds[0].setDesc("发现有设备离网");
			} else {

				if (conds[1].getData().equals("status")) {
					conds[1].setExp("status==offline");
					conds[1].setDesc("发现有设备离网");
				} else {
					conds[0].setExp("status==offline");
					conds[0].setDesc("发现有设备离网");
				}
			}

			break;
		case R.id.rl04:
			cb03.setBackgroundResource(0);
			cb04.setBackgroundResource(R.drawable.alarm_choose);
			if (style.contains("sjsm.gateway")) {
				conds[0].setExp("status==online");
				conds[0].setDesc("发现有设备连网");
			} else {
				if (conds[1].getData().equals("status")) {
					conds[1].setExp("status==online");
					conds[1].setDesc("发现有设备连网");
				} else {
					conds[0].setExp("status==online");
					conds[0].setDesc("发现有设备连网");
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpResponse(int cmd, int arg1, String json) {
		super.onHttpResponse(cmd, arg1, json);
		// A null body is ignored, and only SET_DEVICE_CONFIG is handled after the base class has
		// seen the response.
		if (json != null) {
			switch (cmd) {
			case URL.CMD.SET_DEVICE_CONFIG:
				SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(json,
						SetDeviceConfigResponse.class);
				if (setDeviceConfigRespose.isSuccess()) {
					Toast toast = Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast(toast);
					}
					Intent intent = new Intent();
					// list is rebuilt from conds so the caller receives the edited conditions
					// under "list", returned with result code 3.
					list.clear();
					for (int i = 0; i < conds.length; i++) {
						list.add(conds[i]);
					}
					intent.putExtra("list", list);
					setResult(3, intent);
					finish();
				} else {
					// On failure the server's message is shown and the screen stays open, with the
					// edited conds kept for another save.
					showToast(setDeviceConfigRespose.getEmsg());
				}
				break;
			}
		}
	}

}
