/*
 * Shows the home screen: connected persons appear in a paged grid with a dot indicator, and a
 * Baidu map carries one avatar marker per person. initViews must run before any other method,
 * because it binds the views, creates the grid adapter and the MapView, and sets the baiduMap
 * field that the map methods use without a null check. refreshMarkers reloads every stored address
 * and clears the map. For each person it recentres on the user's own address and then calls
 * addMarker, which also rewrites the update-time label. Network state is read on demand and
 * switches between the content layout and the bad-network view.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.soldabex.safe.component.banner.IndicatorView;
import com.soldabex.safe.component.ui.EmptyView;
import com.soldabex.safe.component.ui.WrapContentViewPager;

import java.util.ArrayList;
import java.util.List;

public class HeartHomeFragment extends BaseViewDelegate {
    private WrapContentViewPager contentPager;
    private IndicatorView dotIndicator;
    private GridPagerAdapter adapter;
    public LinearLayout freshButton;
    private ImageView updateAddressIcon;
    private TextView updateTimeView;
    private FrameLayout contentLayout;
    private EmptyView netBadView;
    public BaiduMap baiduMap;
    /**
     * Starting zoom for the first centring, 13. Each marker click adds one (13, 14, 15, ...) and
     * nothing here lowers it again, so repeated clicks keep zooming further in.
     */
    private float markerZoom = 13;
    private OverlayOptions markerOptions;
    List<UserSettings> connectPersons;
    /**
     * Set on every pass of the refreshMarkers loop and passed straight to centerMapAt.
     */
    float zoomLevel;
    private String markerTitle;
    private Drawable markerDrawable;
    private RotateAnimation rotateAnimation;

    @Override
    protected int getLayoutId() {
        return getResourceHelper().getLayoutId("hc_home_v2_layout");
    }

    /**
     * Views are looked up by resource name, so each named id must exist in the hc_home_v2_layout
     * layout. The order below matters: the adapter must be on the pager before the indicator binds
     * to it, and the map SDK must be initialised before a MapView is built.
     */
    public void initViews() {
        FrameLayout mapContainer = (FrameLayout) findView(getResourceHelper().getId("mv_layout"));
        contentPager = (WrapContentViewPager) findView(getResourceHelper().getId("vp_heart_content"));
        dotIndicator = (IndicatorView) findView(getResourceHelper().getId("view_bottom_dot"));
        freshButton = (LinearLayout) findView(getResourceHelper().getId("ll_fresh_btn"));
        updateTimeView = (TextView) findView(getResourceHelper().getId("tv_fresh_time"));
        contentLayout = (FrameLayout) findView(getResourceHelper().getId("layout_content"));
        netBadView = (EmptyView) findView(getResourceHelper().getId("layout_net_bad"));
        updateAddressIcon = (ImageView) findView(getResourceHelper().getId("iv_update_address"));
        // Decides content versus offline view once, before the grid and map are filled; callers
        // re-run it when connectivity changes.
        updateContentVisibility();
        adapter = new GridPagerAdapter(false);
        contentPager.setAdapter(adapter);
        // The indicator reads its page count from the pager, so it is bound only after the adapter
        // is attached.
        dotIndicator.setViewPager(contentPager);
        // Uses the SDK-wide context from SdkCore rather than this view's context.
        SDKInitializer.initialize(SdkCore.getInstance().getContext());
        // Zoom and scale controls and the tilt and rotate gestures are all switched off before the
        // map is created.
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        options.overlookingGesturesEnabled(false);
        options.rotateGesturesEnabled(false);
        // The map view is created in code and placed into the mv_layout placeholder, so the layout
        // itself holds no map.
        MapView mapView = new MapView(getContext(), options);
        mapContainer.addView(mapView);
        baiduMap = mapView.getMap();
        // Empties the address cache before the first centring.
        CompareAddressCache.clearAddressCache();
        // Centres on the user's own stored address at zoom 13; if no address is stored, the map
        // keeps its default view.
        centerMapAt(markerZoom);
        setMarkerClickListener();
        updateTimeText();
    }
    /**
     * Spins the refresh icon about its centre. At 1000 ms per turn with a repeat count of 4, it
     * makes 5 turns, about 5 seconds. fillAfter keeps the last rotation applied, and each call
     * replaces the stored animation.
     */
    public void startRefreshAnimation()
    {
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000); // 动画时间.
        rotateAnimation.setRepeatCount(4);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());//设置动画的插入器，这取决于动画的变化率来完成你的动画特效
        updateAddressIcon.startAnimation(rotateAnimation);
    }
    private void updateTimeText() { // 显示地址的更新时间
        long addressTime = UserSession.getInstance().getAllAddressTime();
        // A stored time of 0 means no address time was recorded, so the current time is shown
        // instead.
        if (addressTime == 0) addressTime = System.currentTimeMillis();
        updateTimeView.setText(getResourceHelper().getFormattedString(
                "home_main_v3_update_time", DateFormatter.format(DateFormatter.DateFormatPattern.MM_dd_HH_mm, addressTime)));
    }

    public void updateContentVisibility() {
        boolean isConnected = NetworkUtils.isNetworkConnected(SdkCore.getInstance().getContext());
        // Exactly one of the two views is visible: content when connected, bad-network view
        // otherwise.
        contentLayout.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        netBadView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    public void setListener(HomeHeartAdapter.OnHeartItemListener listener) {
        if (adapter != null && listener != null)
            adapter.setPageListener(listener);
    }

    /**
     * Rebinding the indicator makes it recount pages for the new list. With no adapter yet, the
     * call does nothing.
     */
    public void setConnectPersons(List<UserSettings> persons) { // 显示网格数据并刷新页码
        if (adapter != null) {
            adapter.setItems(persons);
            dotIndicator.setViewPager(contentPager);
        }
    }

    /**
     * Collects getUserNickname() from each grid item, in adapter order. Returns an empty list,
     * never null, when there is no adapter or no items.
     */
    public ArrayList<String> getPhoneNumbers() { // 获取网格中所有号码
        ArrayList<String> phoneNums = new ArrayList<>();
        if (adapter != null && adapter.getItems().size() != 0) {
            for (UserSettings settings : adapter.getItems()) {
                String phoneNumber = settings.getUserNickname();
                phoneNums.add(phoneNumber);
            }
        }
        return phoneNums;
    }

    /**
     * Returns null, not an empty list, when there is no adapter or the grid is empty, so callers
     * must null-check.
     */
    public List<UserSettings> getConnectPersons() { // 获取网格中的所有人
        if (adapter == null || adapter.getItems().size() == 0)
            return null;
        return adapter.getItems();
    }

    public void refreshHeartFragment(HeartConnectPageFragment fragment) { // 页面可见时显示引导
        // The guide is shown only while the hosting fragment is resumed, since it is attached
        // through that fragment's child fragment manager.
        if (fragment != null && fragment.isResumed()) {
            final HeartConnectGuideFragment guideFragment = HeartConnectGuideFragment.newInstance();
            guideFragment.showGuide(fragment.getChildFragmentManager());
        }
    }

    /**
     * Removes the matching item from the adapter's list, then redraws the grid. Unlike
     * setConnectPersons, it does not rebind the dot indicator.
     */
    public void removeConnectPerson(UserSettings settings) { // 从网格中删除指定用户数据并刷新页面
        if (adapter != null && settings != null) {
            adapter.getItems().remove(settings);
            adapter.notifyDataSetChanged();
        }
    }

    public void setMarkerClickListener() { // 设置图标的点击监听事件（放大）
        // Each marker click recentres on that marker one zoom level deeper than the last click.
        // Returning true consumes the click.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                markerZoom = markerZoom + (float) 1.0;
                double lat = marker.getPosition().latitude;
                double lon = marker.getPosition().longitude;
                LatLng ll = new LatLng(lat, lon);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder().target(ll).zoom(markerZoom).build());
                baiduMap.setMapStatus(mapStatusUpdate);
                return true;
            }
        });
    }

    public void addMarker(UserSettings userSettings) { // 添加图标
        LatLng point = new LatLng(userSettings.getLongitude(), userSettings.getLatitude());
        // Avatar choice: a bitmap loaded by the person's nickname if one exists. Otherwise a
        // letter avatar is drawn from the saved display name, falling back to the nickname. For
        // the user's own phone the title is an empty string.
        Bitmap bitmap = ImageLoader.loadBitmap(userSettings.getUserNickname());
        if (bitmap == null) {
            markerTitle = ConnectSettingStore.getConnectSetting(userSettings.getUserNickname()); // 获取保存的昵称
            if ("".equals(markerTitle) || markerTitle == null || "".equals(markerTitle))
                markerTitle = userSettings.getUserNickname();
            if (userSettings.getUserNickname().equals(UserSession.getInstance().getSelfPhone())) {
                markerTitle = ""; // 本机头像默认设置为空
            }
            markerDrawable = new BitmapDrawable(LetterAvatarFactory.createAvatar(markerTitle));
        } else {
            markerDrawable = new BitmapDrawable(bitmap);
        }
        // Whichever drawable was chosen, the mask is applied before it becomes the marker icon.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageMasker.applyMask(
                SdkCore.getInstance().getContext(), markerDrawable));
        // The marker is titled with the nickname. markerOptions and markerDrawable keep only the
        // most recently added marker.
        markerOptions = new MarkerOptions().position(point).icon(bitmapDescriptor)
        .title(userSettings.getUserNickname());
        baiduMap.addOverlay(markerOptions);
        // The update-time label is rewritten after every marker, so it reflects the latest stored
        // address time.
        updateTimeText();
    }

    public int [] getNetBadViewIds() {
        // Single-element array holding the id of the bad-network view.
        return new int[]{
                getResourceHelper().getId("layout_net_bad")
        };
    }

    /**
     * Reloads all persons' addresses from the store keyed by the user's own phone. It recentres
     * and adds one marker per person; with no stored persons, the map is left cleared.
     */
    public void refreshMarkers() { // 刷新地图
        connectPersons = AddressStore.getInstance(UserSession.getInstance().getSelfPhone()).getAllAddresses();
        // Removes every overlay first, so markers are not duplicated on repeated refreshes.
        baiduMap.clear(); // 清空标记的覆盖物
        if (connectPersons != null && connectPersons.size() > 0) {
            for (UserSettings settings : connectPersons) {
                String storedLat = UserSession.getInstance().getAddressLat() ;
                String storedLon = UserSession.getInstance().getAddressLon() ;
                // With no session coordinates yet, they are seeded from the user's own stored
                // address. It is split into two parts, each parsed as a double; a parse failure
                // throws.
                if (storedLat == null || storedLon == null) {
                    String address = AddressStore.getInstance(UserSession.getInstance().getSelfPhone()).getAddress(UserSession.getInstance().getSelfPhone());
                    if (address != null) {
                        String[] latLon = CompareAddressCache.splitAddress(address);
                        double lat = Double.parseDouble(latLon[0]);
                        double lon = Double.parseDouble(latLon[1]);
                        UserSession.getInstance().setAddressLat(lat);
                        UserSession.getInstance().setAddressLon(lon);
                    }
                } else {
                    double lat = Double.parseDouble(storedLat);
                    double lon = Double.parseDouble(storedLon);
                    // When settings.getLongitude() exceeds the stored lat by more than 0.1, it
                    // replaces it; for example, stored 30.0 becomes 30.2, but 30.05 keeps 30.0.
                    // The next check does the same for getLatitude() against lon.
                    if (settings.getLongitude() - lat > 0.1) {
                        UserSession.getInstance().setAddressLat(settings.getLongitude());
                    }
                    if (settings.getLatitude() - lon > 0.1) {
                        UserSession.getInstance().setAddressLon(settings.getLatitude());
                    }
                }
                // Zoom comes from DistanceUtil using the session coordinates, or 13 when either is
                // still unset.
                if (UserSession.getInstance().getAddressLat() != null &&
                        UserSession.getInstance().getAddressLon() != null) {
                    zoomLevel = DistanceUtil.getZoomLevel(Double.parseDouble(
                            UserSession.getInstance().getAddressLat()),
                            Double.parseDouble(UserSession.getInstance().getAddressLon()));
                } else zoomLevel = 13; // 初始值
                // Recentres on the user's own address for every person, so the zoom left in effect
                // is the one from the last iteration.
                centerMapAt(zoomLevel);
                addMarker(settings);
            }
        }
    }

    /**
     * Centres on the user's own stored address at the given zoom. If no address is stored, nothing
     * changes.
     */
    private void centerMapAt(float zoomLevel) {
        String address = AddressStore.getInstance(UserSession.getInstance().getSelfPhone()).getAddress(UserSession.getInstance().getSelfPhone());
        if (address != null) {
            String[] latLon = CompareAddressCache.splitAddress(address);
            double lat = Double.parseDouble(latLon[0]);
            double lon = Double.parseDouble(latLon[1]);
            LatLng ll = new LatLng(lat, lon);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(ll).zoom(zoomLevel).build());
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }
}
