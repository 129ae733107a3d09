/*
 * Lets the user fetch their current location and send it as a "report safe" push request, with a
 * map snapshot popup on the side. Tapping get_location asks LocationRequester for a fix. The
 * answer comes back later as a "report_safe_get_loc" event on the EventBus, and locationListener
 * stores it in address. Tapping report_safe posts address only once it is non-empty. The toolbar's
 * right button snapshots the map and shows it, with the same address, in a bottom popup while the
 * window behind is dimmed. Dismissing the popup restores the dimming. The listener is registered
 * at the end of onCreate and unregistered in onDestroy.
 */
package com.soldabex.safe.module.heartconnect.presenter;

import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.Event;
import com.soldabex.safe.sdk.internal.EventListener;
import com.soldabex.safe.sdk.internal.EventBus;
import com.soldabex.safe.sdk.internal.TaskCallback;
import com.soldabex.safe.sdk.internal.HttpClient;
import com.soldabex.safe.sdk.internal.StatisticsEvent;
import com.soldabex.safe.sdk.internal.DateFormatter;
import com.soldabex.safe.sdk.internal.LocationRequester;
import com.soldabex.safe.sdk.internal.UserSession;
import com.soldabex.safe.sdk.internal.ConnectRequests;
import com.soldabex.safe.sdk.internal.UserSettings;
import com.soldabex.safe.sdk.internal.Presenter;
import com.soldabex.safe.sdk.internal.ReportPresenter;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONObject;

/**
 * 通过小心传的报平安
 */
public class ReportSafeActivity extends SkinnedActivity<ReportPresenter, Presenter> {

    LocationManager locationManager;


    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Passed to LocationRequester with each request, and its nickname goes into the push request
     * built in reportLocation.
     */
    private UserSettings contact;

    private PopupWindow popupWindow;
    private ImageView snapshotView;
    private TextView placeText;
    /**
     * Last located address or coordinate text. It starts empty, and reportLocation treats empty as
     * "not located yet" and refuses to send.
     */
    private String address = "";


    MyLocationConfiguration.LocationMode locationMode;


    @Override
    public Class<ReportPresenter> getDelegateClass() {
        // Names ReportPresenter as the delegate type for the generic base activity; the
        // viewDelegate calls below go to it.
        return ReportPresenter.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized before super.onCreate and before the MapView is looked up
        // further down.
        SDKInitializer.initialize(SdkCore.getInstance().getContext());
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        contact = new UserSettings();
        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;

        viewDelegate.initWidget();
        StatisticsEvent.HeartReportSafe.reportStatistics();
        final SkinResourceProvider provider = SdkCore.getInstance().getStorage();
        // One listener serves both buttons, telling them apart by comparing the clicked view id
        // with the ids resolved through the skin provider.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int id = v.getId();

                if (id == provider.getId("get_location")) {
                    // Shows a placeholder at once; the real text is set later, when
                    // locationListener receives the result event.
                    viewDelegate.setLocationText("定位中...");
                    LocationRequester.getInstance().requestLocation(contact);
                } else if (provider.getId("report_safe") == id) {
                    reportLocation();
                }
            }
        }, new int[]{provider.getId("get_location"), provider.getId("report_safe")});
        // Must run before the snapshot callback below can fire, because that callback fills
        // snapshotView and placeText and shows popupWindow.
        initPopupWindow();

        mapView = (MapView) viewDelegate.findView(provider.getId("bmapView"));
        baiduMap = mapView.getMap();



        ToolBar toolBar = (ToolBar)viewDelegate.findView(provider.getId("toolbar"));
        toolBar.setTitle("13800000000");
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {

            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                // The snapshot arrives asynchronously, so the popup is only shown once the bitmap
                // is ready.
                baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

                    public void onSnapshotReady(final Bitmap snapshot) {

                        PopupWindow pw = popupWindow;
                        View v = ReportSafeActivity.this.getWindow().getDecorView();
                        if (pw instanceof PopupWindow) {
                            VdsAgent.showAtLocation(pw, v, Gravity.BOTTOM, 0, 0);
                        } else {
                            pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }

                        snapshotView.setImageBitmap(snapshot);
                        // Shows whatever address holds at that moment, which is empty if no
                        // location has arrived yet.
                        placeText.setText(address);
                        // Dims the whole window to 0.1 while the popup is up; the popup's dismiss
                        // listener sets it back to 1.
                        setBackgroundAlpha(0.1f);
                    }

                });
            }
        });
        // Registered last, after all views exist; onDestroy unregisters the same instance.
        EventBus.getInstance().register(locationListener);
    }

    /**
     * Event data holds an int result code in slot 0 and, for codes 1 and 2, a BDLocation in slot
     * 1. Code 1 uses the address string. Code 2 falls back to coordinate text such as "经度：116.4
     * 纬度：39.9". Any other code shows failure and leaves address untouched, so an earlier fix can
     * still be reported.
     */
    private EventListener locationListener = new EventListener() {
        @Override
        public String getEventName() {
            return "report_safe_get_loc";
        }

        @Override
        public void onEvent(Event event) {
            int result = (int)event.getData()[0];
            if (1 == result) {
                BDLocation location = (BDLocation) event.getData()[1];
                viewDelegate.setLocationText(location.getAddrStr());
                address = location.getAddrStr();
            } else if (2 == result) {
                BDLocation location = (BDLocation) event.getData()[1];
                String addrStr = "经度：" + location.getLongitude() + " 纬度：" + location.getLatitude();
                address = addrStr;
                viewDelegate.setLocationText(addrStr);
            } else {
                viewDelegate.setLocationText("定位失败!");
            }
        }
    };

    private void initPopupWindow() {
        // Inflates the popup layout and keeps its image and text views so the snapshot callback
        // can fill them.
        View popupLayout = getLayoutInflater().inflate(SdkCore.getInstance().getStorage().getLayoutId("poup_layout"), null);
        snapshotView = (ImageView)popupLayout.findViewById(SdkCore.getInstance().getStorage().getId("show_img"));
        placeText = (TextView)popupLayout.findViewById(SdkCore.getInstance().getStorage().getId("place_tv"));
        popupWindow = createPopupWindow(popupLayout);
    }

    @Override
    protected void bindEventListeners() {
        super.bindEventListeners();
    }

    /**
     * Builds a full-width, content-height popup that takes focus. Its dismiss listener undoes the
     * dimming applied when it is shown.
     */
    public PopupWindow createPopupWindow(View view) {
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.style, "push_up_in"));
        popupWindow.setContentView(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        return popupWindow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so the event bus stops delivering location results to a destroyed
        // activity.
        EventBus.getInstance().unregister(locationListener);
    }

    /**
     * Sends nothing until address is non-empty. The request carries the user's own phone from the
     * session, the contact's nickname, the current time formatted as year-month-day
     * hour:minute:second, and the address. Success and failure are both reported only by toast.
     */
    private void reportLocation() {
        if (TextUtils.isEmpty(address)) {
            showToast("请先获取当前位置！");
        } else {
            HttpClient.postJson(ConnectRequests.buildPushRequest(UserSession.getInstance().getSelfPhone(), contact.getUserNickname(),
                    DateFormatter.format(DateFormatter.DateFormatPattern.yyyy_MM_dd_HH_mm_ss, System.currentTimeMillis()), address),
                    new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    showToast("报平安成功！");
                }

                @Override
                public void onFailure(Throwable e) {
                    e.printStackTrace();
                    showToast("出错了，要不晚会再试下？");
                }
            }, null);
        }
    }

    private void showToast(String content) {
        // Builds a long-duration toast and shows it through VdsAgent.
        Toast toast = Toast.makeText(ReportSafeActivity.this, content, Toast.LENGTH_LONG);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the activity's own window, not the popup. The popup sets it to 0.1
        // when shown and back to 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

}
