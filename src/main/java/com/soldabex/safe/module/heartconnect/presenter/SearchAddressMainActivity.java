/*
 * Shows a map centred on a saved address passed in through the intent. The user can pan it, and
 * each pan is reverse-geocoded into the search field and a city label. A LocationClient streams
 * device fixes into the map's location layer and into the coordinates used by the "locate me"
 * button. Tapping the city label or the search field opens SearchActivity with request code 0. A
 * result of 1 carrying latitude and longitude strings moves the map there. The address field is
 * shared: the intent, reverse geocoding and device fixes all write it, and moveToLocation and
 * updateCityText read it.
 */
package com.soldabex.safe.module.heartconnect.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.ProtectLog;
import com.soldabex.safe.sdk.internal.BitmapCache;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.BufferedReader;

public class SearchAddressMainActivity extends SkinnedActivity {
	private MapView mapView = null;
	private BaiduMap baiduMap;
	private LinearLayout mapContainer;
	private LocationClient locationClient = null;
	/**
	 * Created at field initialization, so it already exists when initViews registers it with the
	 * location client.
	 */
	private BDLocationListener locationListener = new LocationReceiver();
	private EditText searchEdit;
	private TextView cityText;
	private GeoCoder geoCoder = null;
	/**
	 * The target pair holds the map centre after the last pan. The location pair holds the last
	 * accepted device fix and stays 0.0 until updateLocation first runs.
	 */
	private double targetLatitude, targetLongitude, locationLatitude, locationLongitude;
	private String address;
	BufferedReader reader = null;
	private ProtectLog addressItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(SdkCore.getInstance().getContext());
		// The map SDK is initialized before setContentView inflates the screen and before
		// initViews creates the MapView.
		setContentView(SdkCore.getInstance().getStorage().getLayoutId("search_address_main"));
		ToolBar toolBar = (ToolBar)findViewById(SdkCore.getInstance().getStorage().getId("toolbar_protect_history_address"));
		toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onRightClick() {

			}
		});

		// The "address" extra must be a ProtectLog; its address text and coordinates set up the
		// first view. initViews has to run first, because moveToLocation needs baiduMap and
		// searchEdit.
		addressItem = (ProtectLog)getIntent().getSerializableExtra("address");
		initViews();
		address = addressItem.address;
		moveToLocation(addressItem.locationLat, addressItem.locationLog);
	}

	/**
	 * 初始化view和数据
	 */
	private void initViews() {
		SkinResourceProvider provider = SdkCore.getInstance().getStorage();
		searchEdit = (EditText) findViewById(provider.getId("et_search"));
		cityText = (TextView) findViewById(provider.getId("tv_city"));
		mapContainer = (LinearLayout) findViewById(provider.getId("ll_mapview"));
		// The MapView is built in code and added to the container, not inflated from the layout.
		mapView = new MapView(this);
		mapContainer.addView(mapView);
		baiduMap = mapView.getMap();
		// 设置地图默认缩放级别为17
		MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(17);
		baiduMap.setMapStatus(update);

		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		// 注册定位监听
		locationClient.registerLocationListener(locationListener);
		// Options are applied before start so the first fix already uses them.
		configureLocation();
		locationClient.start();

		// 移动地图获取地图的经纬度
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			// Only the end of a map movement triggers a reverse geocode, so each gesture sends one
			// request, not one per frame.
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				targetLatitude = mapStatus.target.latitude;
				targetLongitude = mapStatus.target.longitude;
				LatLng latLng = new LatLng(targetLatitude, targetLongitude);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		});
		// 将经纬度反编译得到地址
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				// On a missing or failed result it shows a toast and returns, leaving address, the
				// search field and the city unchanged.
				if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast toast = Toast.makeText(SearchAddressMainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG);
					if (toast instanceof Toast) {
						VdsAgent.showToast(toast);
					} else {
						toast.show();
					}
					return;
				}
				// Clears overlays and recentres on the geocoded point, then stores its address and
				// refreshes the field and city from it.
				baiduMap.clear();
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));
				address = reverseGeoCodeResult.getAddress(); // 根据经纬度获得地址
				searchEdit.setText(reverseGeoCodeResult.getAddress());
				updateCityText();
			}
		});

		// 给城市控件添加点击事件
		findViewById(provider.getId("tv_city")).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Opens the search screen with the current city text; request code 0 is what
				// onActivityResult checks.
				Intent intent = new Intent(SearchAddressMainActivity.this, SearchActivity.class);
				intent.putExtra("city", cityText.getText().toString());
				startActivityForResult(intent, 0);
			}
		});
		// 给编辑框添加点击事件
		findViewById(provider.getId("et_search")).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Intent intent = new Intent(SearchAddressMainActivity.this, SearchActivity.class);
				intent.putExtra("city", cityText.getText().toString());
				startActivityForResult(intent, 0);
			}
		});
		// 给定位到当前的位置的控件添加点击事件
		findViewById(provider.getId("rl_locating_point")).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Jumps to the last device fix. The search field is filled from address, whichever
				// source set it last.
				moveToLocation(locationLatitude, locationLongitude);
			}
		});
	}

	/**
	 * 移动到指定的经纬度
	 *
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	private void moveToLocation(double latitude, double longitude) {
		// Animates the camera. The text shown right away comes from address, and a later reverse
		// geocode of the new centre can replace it.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
		baiduMap.animateMapStatus(update);
		searchEdit.setText(address);
		updateCityText();
	}

	/**
	 * 配置定位的基本设置
	 */
	private void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll returns coordinates in the map SDK's own system, so fixes can go onto baiduMap
		// without conversion.
		option.setCoorType("bd09ll");
		// 设置是否需要地址信息
		option.setIsNeedAddress(true);
		// 设置是否打开GPS进行辅助定位
		option.setOpenGps(true);
		// 设置是否要求实时性
		option.setLocationNotify(true);
		// 是否需要位置语义化结果
		option.setIsNeedLocationDescribe(true);
		// 是否需要POI结果
		option.setIsNeedLocationPoiList(true);
		// 定位服务随应用进程一同结束
		option.setIgnoreKillProcess(false);
		// 是否需要过滤GPS仿真结果
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
	}

	/**
	 * 位置更新时调用
	 *
	 * @param location
	 */
	private void updateLocation(BDLocation location) {
		int locType = location.getLocType();
		// Only GPS and network fixes are used. Any other result type is ignored and leaves the
		// previous coordinates and address in place.
		if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation) {
			return;
		}
		// 开启地图的定位图层
		baiduMap.setMyLocationEnabled(true);
		MyLocationData myLocationData = new MyLocationData.Builder()
				// 要求精度半径
				.accuracy(location.getRadius())
				// 要求目前方向
				.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(myLocationData);

		locationLatitude = location.getLatitude();
		locationLongitude = location.getLongitude();
		// Overwrites the shared address with the fix's address, so the next moveToLocation shows
		// it.
		address = location.getAddrStr();
	}

	/**
	 * 百度定位的监听器
	 */
	public final class LocationReceiver implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			// Called by the location client for each fix; VdsAgent is notified first, then the map
			// and fields are updated.
			VdsAgent.onReceiveLocation(this, location);
			updateLocation(location);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only acts on request 0 with result 1. SearchActivity must supply both extras as decimal
		// strings, because Double.parseDouble throws on null or non-numeric text.
		if (requestCode == 0 && resultCode == 1) {
			moveToLocation(Double.parseDouble(data.getStringExtra("latitude")),
					Double.parseDouble(data.getStringExtra("longitude")));
		}
	}

	private void updateCityText() {
		if (address == null || address.equals("")) {
			return;
		}
		// Takes the text between "省" and "市". For "广东省深圳市南山区": provinceIndex 2, cityIndex 5,
		// substring(3, 5) = "深圳". Without "省": "北京市海淀区" gives -1 and 2, so substring(0, 2) = "北京".
		// If "市" comes before "省", the label is left unchanged.
		int provinceIndex = address.indexOf("省");
		int cityIndex = address.indexOf("市");
		// 地址中没有“市”时不更新城市
		if (cityIndex > provinceIndex) {
			cityText.setText(address.substring(provinceIndex + 1, cityIndex));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view follows the activity's lifecycle, as the map SDK expects.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the geocoder and stops location updates after the map view is destroyed.
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		if (locationClient != null){
			locationClient.stop();
		}

	}

	/**
	 * On each message it snapshots the map and saves the bitmap through BitmapCache, using
	 * msg.obj's text as the name. The save happens in the snapshot callback, after handleMessage
	 * has returned.
	 */
	private Handler snapshotHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			final String name = msg.obj.toString();
			baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
				@Override public void onSnapshotReady(final Bitmap snapshot) {
					Log.d("MapSnapshot", "进入截屏Seatchactivity" + msg.obj + "转换后的名称：" + name);
					BitmapCache.saveBitmap("" + name, snapshot);
				}
			});
		}
	};
}
