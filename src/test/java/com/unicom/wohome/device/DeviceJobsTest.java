package com.unicom.wohome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelix.app.util.JsonUtil;
import com.common.app.net.response.DevConfigResponse;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
import com.unicom.wohome.device.router.AddRouterActivity;
import com.unicom.wohome.device.subDevice.AddSubDeviceActivity;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.DeviceAlarmConditionActivity;
import com.unicom.wohome.main.device.DeviceAlarmWayActivity;
import com.unicom.wohome.main.device.DeviceDetailActivity;
import com.unicom.wohome.main.device.DeviceRenameActivity;
import com.unicom.wohome.main.device.DeviceSetActivity;
import com.unicom.wohome.main.device.GatewayDetailActivity;
import com.unicom.wohome.main.device.TemperatureDeviceDetailActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device screens and adding a gateway or a sensor, through the app's code against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    static final String GW = "GW0001", DOOR = "DOOR01", LEAK = "LEAK01", HUMI = "HUMI01";

    /** Logs a fresh account in and connects the app's socket as the home screen does. */
    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        login("13800000000");
        AddRouterActivity.bindSuccess = false;
        AppContext.devices.clear();
        AppContext.routers.clear();
        connect();
    }

    static void connect() throws Exception {
        App.deviceConfigUpdated = false;
        App.getApp().getSocketHelper().reconnecte();
        BackendStandIn.waitUntil(() -> App.deviceConfigUpdated);
    }

    @After
    public void tearDown() {
        App.getApp().getSocketHelper().closeConnection();
    }

    static void login(String phone) throws Exception {
        BackendStandIn.registerUser(phone, "abcd1234");
        JSONObject t = BackendStandIn.login(phone, "abcd1234");
        App.token = t.getString("access_token");
        App.opendid = t.getString("openid");
    }

    static JSONObject api(String method, String path, String query, String body) throws Exception {
        return BackendStandIn.call(method, 9081, "/m2mhome/app/" + path + "?access_token=" + App.token + "&openId=" + App.opendid + query, body);
    }

    static JSONObject stub(String path, String body) throws Exception {
        return BackendStandIn.call("POST", 9081, "/stub/" + path, body);
    }

    /** A gateway reports itself and the account binds it; sensors answer its pairing window. */
    static void gatewayWith(String gw, String... subs) throws Exception {
        stub("device", "{\"devId\":\"" + gw + "\",\"devStyle\":\"sjsm.gateway.01\"}");
        assertEquals(0, api("POST", "dev_bind", "&flag=new&devStyle=sjsm.gateway.01&devId=" + gw, "{}").getInt("ecode"));
        for (int i = 0; i < subs.length; i += 3) {
            api("POST", "dev_pair", "&flag=find&timeout=60&devId=" + gw, "{}");
            stub("subdevice", "{\"gwId\":\"" + gw + "\",\"subDevId\":\"" + subs[i] + "\",\"subDevStyle\":\"" + subs[i + 1]
                    + "\",\"datapoints\":" + subs[i + 2] + "}");
        }
    }

    /** What MainActivity does with the query_dev_config reply. */
    static void loadDevices() throws Exception {
        AppContext.devices = JsonUtil.objectFromJson(api("GET", "query_dev_config", "&confVer=2.1.5", null).toString(),
                DevConfigResponse.class).getDevConfs();
    }

    static JSONObject appConfig(String devId) throws Exception {
        return api("GET", "query_app_config", "&devId=" + devId, null).getJSONArray("appConfigs").getJSONObject(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int background(Activity a, int id) {
        View v = a.findViewById(id);
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Starts the screen the parent just started, with the parent's intent. */
    static <T extends Activity> ActivityController<T> next(Activity parent, Class<T> cls) {
        Intent i = shadowOf(parent).peekNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, shadowOf(parent).getNextStartedActivity()).setup();
    }

    static String nextStarted(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs a child screen to its saved result and hands the result back to the parent. */
    static void returnResult(Activity parent, Intent started, Activity child) throws Exception {
        BackendStandIn.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
    }

    static Intent detailIntent(Class<?> cls, String devId, String style, String name, String... extras) {
        Intent i = new Intent(App.getApp(), cls).putExtra("device_id", devId).putExtra("style", style).putExtra("name", name)
                .putExtra("status", "online").putExtra("update", "20261217101500").putExtra("ParentId", GW);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    static void devinfo(String devId, String json) throws Exception {
        stub("devinfo", "{\"devId\":\"" + devId + "\"," + json + "}");
    }

    @Test
    public void detailScreensShowLiveUpdates() throws Exception {
        gatewayWith(GW, DOOR, "sjsm.door.01", "[{\"type\":\"mc\",\"v\":\"0\"}]", LEAK, "sjsm.leak.01", "[{\"type\":\"ls\",\"v\":\"0\"}]",
                HUMI, "sjsm.humiture.01", "[{\"type\":\"wd\",\"v\":\"21.2\"},{\"type\":\"sd\",\"v\":\"40\"}]");

        ActivityController<DeviceDetailActivity> door = Robolectric.buildActivity(DeviceDetailActivity.class,
                detailIntent(DeviceDetailActivity.class, DOOR, "sjsm.door.01", "门", "state", "0")).setup();
        assertTrue(text(door.get(), R.id.tv_status).endsWith("关门"));
        devinfo(DOOR, "\"datapoints\":[{\"type\":\"mc\",\"v\":\"1\"}]");
        BackendStandIn.waitUntil(() -> text(door.get(), R.id.tv_status).endsWith("开门"));
        door.pause().stop().destroy();

        ActivityController<DeviceDetailActivity> leak = Robolectric.buildActivity(DeviceDetailActivity.class,
                detailIntent(DeviceDetailActivity.class, LEAK, "sjsm.leak.01", "水", "state", "0")).setup();
        assertTrue(text(leak.get(), R.id.tv_status).endsWith("正常"));
        devinfo(LEAK, "\"datapoints\":[{\"type\":\"ls\",\"v\":\"1\"}]");
        BackendStandIn.waitUntil(() -> text(leak.get(), R.id.tv_status).endsWith("漏水"));
        leak.pause().stop().destroy();

        ActivityController<TemperatureDeviceDetailActivity> humi = Robolectric.buildActivity(TemperatureDeviceDetailActivity.class,
                detailIntent(TemperatureDeviceDetailActivity.class, HUMI, "sjsm.humiture.01", "温", "wendu", "21", "shidu", "40",
                        "statewd", "0", "statesd", "0")).setup();
        assertEquals("21", text(humi.get(), R.id.tv_temperature));
        devinfo(HUMI, "\"datapoints\":[{\"type\":\"wd\",\"v\":\"30.6\"},{\"type\":\"sd\",\"v\":\"55\"}]");
        BackendStandIn.waitUntil(() -> text(humi.get(), R.id.tv_temperature).equals("31") && text(humi.get(), R.id.tv_humidity).equals("55"));
        humi.pause().stop().destroy();

        // the gateway's sensors are counted from the device list MainActivity loads
        loadDevices();
        ActivityController<GatewayDetailActivity> gw = Robolectric.buildActivity(GatewayDetailActivity.class,
                detailIntent(GatewayDetailActivity.class, GW, "sjsm.gateway.01", "网关")).setup();
        ListView list = gw.get().findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals("现有1个门磁连接", text(list.getChildAt(0), R.id.tv_info));
        assertTrue(text(gw.get(), R.id.tv_status).endsWith("在线"));
        devinfo(GW, "\"status\":\"offline\"");
        BackendStandIn.waitUntil(() -> text(gw.get(), R.id.tv_status).endsWith("离线"));
        gw.pause().stop().destroy();
    }

    @Test
    public void settingsChangedAreSeenAfterReopening() throws Exception {
        gatewayWith(GW, DOOR, "sjsm.door.01", "[{\"type\":\"mc\",\"v\":\"0\"}]");
        Intent open = new Intent(App.getApp(), DeviceSetActivity.class).putExtra("dev_id", DOOR).putExtra("name", "门")
                .putExtra("style", "sjsm.door.01").putExtra("ParentId", GW);
        ActivityController<DeviceSetActivity> set = Robolectric.buildActivity(DeviceSetActivity.class, open).setup();
        BackendStandIn.waitUntil(() -> background(set.get(), R.id.iv_switch) == R.drawable.camera_open);

        // a condition: alarm when the door closes and when it comes back online
        click(set.get(), R.id.rl03);
        Intent started = shadowOf(set.get()).peekNextStartedActivity();
        ActivityController<DeviceAlarmConditionActivity> cond = next(set.get(), DeviceAlarmConditionActivity.class);
        click(cond.get(), R.id.rl02);
        click(cond.get(), R.id.rl04);
        click(cond.get(), R.id.tv_save);
        returnResult(set.get(), started, cond.get());
        cond.pause().stop().destroy();

        // the alarm way: SMS as well as push
        click(set.get(), R.id.rl04);
        started = shadowOf(set.get()).peekNextStartedActivity();
        ActivityController<DeviceAlarmWayActivity> way = next(set.get(), DeviceAlarmWayActivity.class);
        click(way.get(), R.id.relative_2);
        click(way.get(), R.id.tv_save);
        returnResult(set.get(), started, way.get());
        way.pause().stop().destroy();

        // the name
        click(set.get(), R.id.rl_name);
        started = shadowOf(set.get()).peekNextStartedActivity();
        ActivityController<DeviceRenameActivity> rename = next(set.get(), DeviceRenameActivity.class);
        type(rename.get(), R.id.et_devicename, "前门");
        click(rename.get(), R.id.tv_save);
        returnResult(set.get(), started, rename.get());
        rename.pause().stop().destroy();
        assertEquals("前门", text(set.get(), R.id.tv_name));

        // the alarm switch last: it sends the conditions, way and name chosen above along
        ShadowToast.reset();
        click(set.get(), R.id.rl02);
        BackendStandIn.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        set.pause().stop().destroy();

        ActivityController<DeviceSetActivity> again = Robolectric.buildActivity(DeviceSetActivity.class, open).setup();
        BackendStandIn.waitUntil(() -> background(again.get(), R.id.iv_switch) == R.drawable.camera_shut);
        click(again.get(), R.id.rl03);
        ActivityController<DeviceAlarmConditionActivity> cond2 = next(again.get(), DeviceAlarmConditionActivity.class);
        assertEquals(R.drawable.alarm_choose, background(cond2.get(), R.id.cb02));
        assertEquals(R.drawable.alarm_choose, background(cond2.get(), R.id.cb04));
        cond2.pause().stop().destroy();
        click(again.get(), R.id.rl04);
        ActivityController<DeviceAlarmWayActivity> way2 = next(again.get(), DeviceAlarmWayActivity.class);
        assertEquals(R.drawable.camera_open, background(way2.get(), R.id.iv_switch2));
        way2.pause().stop().destroy();
        again.pause().stop().destroy();
        assertEquals("前门", appConfig(DOOR).getString("name"));
    }

    @Test
    public void deleteSensorAndGateway() throws Exception {
        gatewayWith(GW, DOOR, "sjsm.door.01", "[{\"type\":\"mc\",\"v\":\"0\"}]");
        for (String[] d : new String[][] {{DOOR, "sjsm.door.01"}, {GW, "sjsm.gateway.01"}}) {
            ActivityController<DeviceSetActivity> set = Robolectric.buildActivity(DeviceSetActivity.class,
                    new Intent(App.getApp(), DeviceSetActivity.class).putExtra("dev_id", d[0]).putExtra("name", "x")
                            .putExtra("style", d[1]).putExtra("ParentId", GW)).setup();
            BackendStandIn.waitUntil(() -> background(set.get(), R.id.iv_switch) == R.drawable.camera_open);
            click(set.get(), R.id.btn_delete);
            confirmDialog();
            BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(nextStarted(set.get())));
            set.pause().stop().destroy();
        }
        assertEquals(0, api("GET", "query_dev_config", "", null).getJSONArray("devConfs").length());
    }

    /** Prepare, then the select-way screen of a new AddRouterActivity for a gateway. */
    static ActivityController<AddRouterActivity> addGateway() {
        ActivityController<AddRouterActivity> c = Robolectric.buildActivity(AddRouterActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "sjsm.gateway.01")).setup();
        click(c.get(), R.id.btn_prepare_ready);
        return c;
    }

    /** Waits for the bind reply, then lets the connecting screen's timer decide. */
    static void bindDecided(String toast) throws Exception {
        BackendStandIn.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** The success screen names the new device; the name is on the stand-in afterwards. */
    static void nameIt(Activity parent, String devId, String name) throws Exception {
        ActivityController<AddDeviceSuccessActivity> ok = next(parent, AddDeviceSuccessActivity.class);
        assertEquals(devId, text(ok.get(), R.id.tv_device_id));
        type(ok.get(), R.id.edt_device_name, name);
        click(ok.get(), R.id.btn_set_config);
        BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(nextStarted(ok.get())));
        ok.pause().stop().destroy();
        assertEquals(name, appConfig(devId).getString("name"));
    }

    @Test
    public void addGatewayByTypedIdThenWrongIdFails() throws Exception {
        stub("device", "{\"devId\":\"" + GW + "\",\"devStyle\":\"sjsm.gateway.01\"}");
        ShadowToast.reset();
        ActivityController<AddRouterActivity> add = addGateway();
        type(add.get(), R.id.edt_device_id, GW);
        click(add.get(), R.id.btn_add_way);
        bindDecided("绑定成功");
        assertTrue(add.get().isFinishing());
        add.pause().stop().destroy();
        nameIt(add.get(), GW, "客厅网关");

        // an id the platform does not know: the failed screen tells the server's code 1012
        ShadowToast.reset();
        ActivityController<AddRouterActivity> wrong = addGateway();
        type(wrong.get(), R.id.edt_device_id, "NOSUCH");
        click(wrong.get(), R.id.btn_add_way);
        bindDecided("绑定失败");
        assertFalse(wrong.get().isFinishing());
        assertEquals("网关添加失败", text(wrong.get(), R.id.title));
        assertTrue(text(wrong.get(), R.id.tv_hint).startsWith("设备未接入到沃家总管平台"));
        wrong.pause().stop().destroy();
    }

    @Test
    public void addGatewayByScanResult() throws Exception {
        stub("device", "{\"devId\":\"" + GW + "\",\"devStyle\":\"sjsm.gateway.01\"}");
        ShadowToast.reset();
        ActivityController<AddRouterActivity> add = addGateway();
        click(add.get(), R.id.img_to_scan);
        Intent scan = shadowOf(add.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.uuzuche.lib_zxing.activity.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(add.get()).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", GW));
        bindDecided("绑定成功");
        add.pause().stop().destroy();
        nameIt(add.get(), GW, "网关");
    }

    /** Runs the add-sensor screens up to the connecting one, for the gateway the app lists. */
    static ActivityController<AddSubDeviceActivity> pairDoor() throws Exception {
        loadDevices();
        ActivityController<AddSubDeviceActivity> add = Robolectric.buildActivity(AddSubDeviceActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "sjsm.door.01")).setup();
        click(add.get(), R.id.btn_prepare_ready);
        ListView routers = add.get().findViewById(R.id.lv_router_list);
        assertEquals(1, routers.getAdapter().getCount());
        click(add.get(), R.id.btn_ready_select_router);
        BackendStandIn.waitUntil(() -> add.get().findViewById(R.id.btn_ready_add_battery) != null);
        click(add.get(), R.id.btn_ready_add_battery);
        assertTrue(add.get().findViewById(R.id.tv_count_time) != null);
        return add;
    }

    @Test
    public void addSensorThroughGatewayNewAndDup() throws Exception {
        gatewayWith(GW);
        ActivityController<AddSubDeviceActivity> add = pairDoor();
        stub("subdevice", "{\"gwId\":\"" + GW + "\",\"subDevId\":\"" + DOOR + "\",\"subDevStyle\":\"sjsm.door.01\",\"datapoints\":[]}");
        BackendStandIn.waitUntil(() -> AddDeviceSuccessActivity.class.getName().equals(nextStarted(add.get())));
        assertEquals(DOOR, shadowOf(add.get()).peekNextStartedActivity().getStringExtra("deviceId"));
        add.pause().stop().destroy();

        // the same sensor answers another account's gateway: that account's failed screen names this one
        login("13900000000");
        gatewayWith("GW0002");
        App.getApp().getSocketHelper().closeConnection();
        connect();
        ActivityController<AddSubDeviceActivity> dup = pairDoor();
        stub("subdevice", "{\"gwId\":\"GW0002\",\"subDevId\":\"" + DOOR + "\",\"subDevStyle\":\"sjsm.door.01\",\"datapoints\":[]}");
        BackendStandIn.waitUntil(() -> dup.get().findViewById(R.id.tv_hint) != null);
        assertEquals("门磁添加失败", text(dup.get(), R.id.title));
        assertTrue(text(dup.get(), R.id.tv_hint).contains("13800000000"));
        dup.pause().stop().destroy();
    }
}
