/*
 * Builds the screen where the user chooses how to supply a device serial: scan it or type it. The
 * deviceType argument adjusts the wording and images. The watch type switches to barcode text, and
 * two camera types switch to an alternate layout block. Taps are forwarded to the hosting
 * AddRouterActivity, either to start the scanner or to bind the typed serial.
 */
package com.unicom.wohome.device.router;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

public class AddRouterSelectWayFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Returns 0; the view is built instead by inflating a layout in onCreateView.
	 */
	public int rootViewRes() {
		return 0;
	}

	private ImageView imgToScan;
	private ImageView imgQrCode;
	private EditText edtDeviceId;
	private Button btnPrepareReady;
	private Button btn_begin_scan;
	private String routerId;
	private ImageView iv_qrcode;
	private TextView tv_tip;
	private TextView tvScan;
	private TextView tvScanHint;
	private TextView tvInput;
	private TextView tvInputHint;
	private String deviceType;
	private LinearLayout activity_add_router;
	private LinearLayout relative_lechange;	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.layout_router_select_way, container, false);
		imgToScan = (ImageView) view.findViewById(R.id.img_to_scan);
		imgQrCode = (ImageView) view.findViewById(R.id.iv_qrCode);
		edtDeviceId = (EditText) view.findViewById(R.id.edt_device_id);
		btnPrepareReady = (Button) view.findViewById(R.id.btn_add_way);
		iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);  //扫描二维码
		tv_tip = (TextView) view.findViewById(R.id.tv_tip); //撕下二维码
		tvScan = (TextView) view.findViewById(R.id.tv_scan);
		tvScanHint = (TextView) view.findViewById(R.id.tv_scan_hint);
		tvInput = (TextView) view.findViewById(R.id.tv_input);
		tvInputHint = (TextView) view.findViewById(R.id.tv_input_hint);
		btn_begin_scan = (Button) view.findViewById(R.id.btn_begin_scan);
		relative_lechange  = (LinearLayout) view.findViewById(R.id.relative_lechange);
		activity_add_router = (LinearLayout) view.findViewById(R.id.activity_add_router);
		// getArguments() must not be null here; when deviceType is absent every view keeps its
		// default text and images, and deviceType stays null.
		if(getArguments().getString("deviceType") != null){
		    deviceType = getArguments().getString("deviceType");
		    if(deviceType.equals("boomsense.watch.01")){   //小孩表
		    	tvScan.setText("扫描条形码");
		    	tvScanHint.setText("设备背面贴有条形码");
		    	tvInput.setText("输入条形码序列号");
		    	tvInputHint.setText("序列号位于条形码下方");
		    	imgToScan.setImageResource(R.drawable.img_to_scan_line);
		    	imgQrCode.setImageResource(R.drawable.img_line_code);
		    }else if(deviceType.equals("lechange.ipcam.01")){ //乐橙白摄像机 
		    	activity_add_router.setVisibility(View.GONE);
		    	relative_lechange.setVisibility(View.VISIBLE);
		    }else if(deviceType.equals("lechange.ipcam.02")){ //乐橙草帽
		    	activity_add_router.setVisibility(View.GONE);
		    	relative_lechange.setVisibility(View.VISIBLE);		    	
		    	iv_qrcode.setBackgroundResource(R.drawable.tc1_qr_code);  //扫描二维码
		    	tv_tip.setText("设备背部贴有二维码");
		    }
		}
		
		imgToScan.setOnClickListener(this);
		imgQrCode.setOnClickListener(this);
		btnPrepareReady.setOnClickListener(this);
		btn_begin_scan.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 页面统计

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both scan entries call the host's toScan, so this fragment must be hosted by
		// AddRouterActivity or the cast throws ClassCastException.
		case R.id.btn_begin_scan:
			((AddRouterActivity) getActivity()).toScan();
			break;
		case R.id.img_to_scan:
			// 跳转到扫描界面
			((AddRouterActivity) getActivity()).toScan();
			break;
		// iv_qrCode, with a capital C, is a different view from iv_qrcode above; tapping it only
		// moves focus to the serial field.
		case R.id.iv_qrCode: // 输入文字
			edtDeviceId.requestFocus();
			break;
		case R.id.btn_add_way:
			routerId = edtDeviceId.getText().toString();
			// TextUtils.isEmpty treats only null and "" as empty, so whitespace-only input is
			// still sent to bindDevice untrimmed.
			if (!TextUtils.isEmpty(routerId)) {
				// 绑定设备
				((AddRouterActivity) getActivity()).bindDevice(routerId);
			}else{  	
				String extra="";
				// Uses the same wording rule as the scan-failure toast: barcode for the watch
				// type, QR code for every other type.
				if(deviceType.equals("boomsense.watch.01")){
			         extra = "条形码";
				}else{
					 extra = "二维码";
				}
				showIosAlertDialog("请扫描"+extra+"或者输入设备Id", "确定");			
			}
			break;
		}
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

}
