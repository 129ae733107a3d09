package com.unicom.wohome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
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
import org.junit.BeforeClass;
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

    static final String GW = "GW0001", DOOR = "DOOR01";

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        login("13800000000");
        AddRouterActivity.bindSuccess = false;
        AppContext.devices.clear();
        AppContext.routers.clear();
        connect();
    }

    @After
    public void tearDown() {
        App.getApp().getSocketHelper().closeConnection();
    }

    /** The socket login the home screen makes. */
    static void connect() throws Exception {
        App.deviceConfigUpdated = false;
        App.getApp().getSocketHelper().reconnecte();
        BackendStandIn.waitUntil(() -> App.deviceConfigUpdated);
    }

    static void login(String phone) throws Exception {
        BackendStandIn.registerUser(phone, "abcd1234");
        JSONObject t = BackendStandIn.login(phone, "abcd1234");
        App.token = t.getString("access_token");
        App.opendid = t.getString("openid");
    }

    static JSONObject api(String method, String path, String query) throws Exception {
        return BackendStandIn.call(method, 9081, "/m2mhome/app/" + path + "?access_token=" + App.token + "&openId=" + App.opendid + query,
                method.equals("GET") ? null : "{}");
    }

    /** What a device or sensor reports to the stand-in (single quotes stand for double ones). */
    static void stub(String path, String json) throws Exception {
        BackendStandIn.call("POST", 9081, "/stub/" + path, json.replace('\'', '"'));
    }

    /** A gateway reports itself and the account binds it; each sensor (id, style, datapoints) answers its pairing window. */
    static void gatewayWith(String gw, String... subs) throws Exception {
        stub("device", "{'devId':'" + gw + "','devStyle':'sjsm.gateway.01'}");
        assertEquals(0, api("POST", "dev_bind", "&flag=new&devStyle=sjsm.gateway.01&devId=" + gw).getInt("ecode"));
        for (int i = 0; i < subs.length; i += 3) {
            api("POST", "dev_pair", "&flag=find&timeout=60&devId=" + gw);
            stub("subdevice", "{'gwId':'" + gw + "','subDevId':'" + subs[i] + "','subDevStyle':'" + subs[i + 1] + "','datapoints':" + subs[i + 2] + "}");
        }
    }

    /** What MainActivity does with the query_dev_config reply. */
    static void loadDevices() throws Exception {
        AppContext.devices = JsonUtil.objectFromJson(api("GET", "query_dev_config", "").toString(), DevConfigResponse.class).getDevConfs();
    }

    static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().findViewById(id), 0);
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

    static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup();
    }

    static void close(ActivityController<?> c) {
        c.pause().stop().destroy();
    }

    /** The intent as another screen receives it: its extras are copies, as on a device. */
    static Intent parceled(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    static String nextStarted(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static void waitStarted(Activity a, Class<?> cls) throws Exception {
        BackendStandIn.waitUntil(() -> cls.getName().equals(nextStarted(a)));
    }

    /** Starts the screen the parent just started, with the parent's intent. */
    static <T extends Activity> ActivityController<T> next(Activity parent, Class<T> cls) {
        assertEquals(cls.getName(), nextStarted(parent));
        return build(cls, parceled(shadowOf(parent).getNextStartedActivity()));
    }

    /** Opens the child screen a click starts, lets the test act on it, and hands its saved result back. */
    static <T extends Activity> void child(Activity parent, int id, Class<T> cls, ThrowingConsumer<T> act) throws Exception {
        click(parent, id);
        Intent started = shadowOf(parent).peekNextStartedActivity();
        ActivityController<T> c = next(parent, cls);
        act.accept(c.get());
        BackendStandIn.waitUntil(c.get()::isFinishing);
        shadowOf(parent).receiveResult(started, shadowOf(c.get()).getResultCode(), parceled(shadowOf(c.get()).getResultIntent()));
        close(c);
    }

    interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
    }

    /** Opens a detail screen with the extras the home screen gives it, then a state change arrives on the socket. */
    static ActivityController<?> live(Class<? extends Activity> cls, String devId, String style, int view, String before,
            String push, String after, String... extras) throws Exception {
        Intent i = new Intent().putExtra("device_id", devId).putExtra("style", style).putExtra("name", "n").putExtra("status", "online")
                .putExtra("update", "20261217101500").putExtra("ParentId", GW).putExtra("state", "0");
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        ActivityController<? extends Activity> c = build(cls, i);
        assertTrue(text(c.get(), view), text(c.get(), view).endsWith(before));
        if (push != null) {
            stub("devinfo", "{'devId':'" + devId + "'," + push + "}");
            BackendStandIn.waitUntil(() -> text(c.get(), view).endsWith(after));
        }
        return c;
    }

    @Test
    public void detailScreensShowLiveUpdates() throws Exception {
        gatewayWith(GW, DOOR, "sjsm.door.01", "[{'type':'mc','v':'0'}]", "LEAK01", "sjsm.leak.01", "[{'type':'ls','v':'0'}]",
                "HUMI01", "sjsm.humiture.01", "[{'type':'wd','v':'21.2'},{'type':'sd','v':'40'}]");
        close(live(DeviceDetailActivity.class, DOOR, "sjsm.door.01", R.id.tv_status, "关门", "'datapoints':[{'type':'mc','v':'1'}]", "开门"));
        close(live(DeviceDetailActivity.class, "LEAK01", "sjsm.leak.01", R.id.tv_status, "正常", "'datapoints':[{'type':'ls','v':'1'}]", "漏水"));
        close(live(TemperatureDeviceDetailActivity.class, "HUMI01", "sjsm.humiture.01", R.id.tv_temperature, "21",
                "'datapoints':[{'type':'wd','v':'30.6'},{'type':'sd','v':'55'}]", "31", "wendu", "21", "shidu", "40", "statewd", "0", "statesd", "0"));

        // the gateway's sensors are counted in the device list MainActivity loads: no rows before it is loaded
        ActivityController<?> gw = live(GatewayDetailActivity.class, GW, "sjsm.gateway.01", R.id.tv_status, "在线", "'status':'offline'", "离线");
        assertEquals(0, ((ListView) gw.get().findViewById(R.id.list)).getAdapter().getCount());
        close(gw);
        loadDevices();
        gw = live(GatewayDetailActivity.class, GW, "sjsm.gateway.01", R.id.tv_status, "在线", null, null);
        ListView list = gw.get().findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals("现有1个门磁连接", text(list.getChildAt(0), R.id.tv_info));
        close(gw);
    }

    @Test
    public void settingsChangedAreSeenAfterReopening() throws Exception {
        gatewayWith(GW, DOOR, "sjsm.door.01", "[{'type':'mc','v':'0'}]");
        Intent open = new Intent().putExtra("dev_id", DOOR).putExtra("name", "门").putExtra("style", "sjsm.door.01").putExtra("ParentId", GW);
        ActivityController<DeviceSetActivity> set = build(DeviceSetActivity.class, open);
        BackendStandIn.waitUntil(() -> background(set.get(), R.id.iv_switch) == R.drawable.camera_open);
        // alarm when the door closes and when it comes back online
        child(set.get(), R.id.rl03, DeviceAlarmConditionActivity.class, c -> {
            click(c, R.id.rl02);
            click(c, R.id.rl04);
            click(c, R.id.tv_save);
        });
        // SMS as well as push
        child(set.get(), R.id.rl04, DeviceAlarmWayActivity.class, c -> {
            click(c, R.id.relative_2);
            click(c, R.id.tv_save);
        });
        child(set.get(), R.id.rl_name, DeviceRenameActivity.class, c -> {
            type(c, R.id.et_devicename, "一二三四五六七八九"); // over 16: a CJK character counts 2
            click(c, R.id.tv_save);
            assertEquals("请按照命名规则命名", dialogText(R.id.dialog_ios_title));
            type(c, R.id.et_devicename, "前门");
            click(c, R.id.tv_save);
        });
        assertEquals("前门", text(set.get(), R.id.tv_name));
        // the alarm switch last: it sends the conditions, way and name chosen above along
        ShadowToast.reset();
        click(set.get(), R.id.rl02);
        BackendStandIn.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        close(set);

        ActivityController<DeviceSetActivity> again = build(DeviceSetActivity.class, open);
        BackendStandIn.waitUntil(() -> background(again.get(), R.id.iv_switch) == R.drawable.camera_shut);
        click(again.get(), R.id.rl03);
        ActivityController<DeviceAlarmConditionActivity> cond = next(again.get(), DeviceAlarmConditionActivity.class);
        assertEquals(R.drawable.alarm_choose, background(cond.get(), R.id.cb02));
        assertEquals(R.drawable.alarm_choose, background(cond.get(), R.id.cb04));
        close(cond);
        click(again.get(), R.id.rl04);
        ActivityController<DeviceAlarmWayActivity> way = next(again.get(), DeviceAlarmWayActivity.class);
        assertEquals(R.drawable.camera_open, background(way.get(), R.id.iv_switch2));
        close(way);
        close(again);
        assertEquals("前门", api("GET", "query_app_config", "&devId=" + DOOR).getJSONArray("appConfigs").getJSONObject(0).getString("name"));
    }

    @Test
    public void deleteSensorThenGateway() throws Exception {
        gatewayWith(GW, DOOR, "sjsm.door.01", "[]");
        for (String[] d : new String[][] {{DOOR, "sjsm.door.01"}, {GW, "sjsm.gateway.01"}}) {
            ActivityController<DeviceSetActivity> set = build(DeviceSetActivity.class,
                    new Intent().putExtra("dev_id", d[0]).putExtra("name", "x").putExtra("style", d[1]).putExtra("ParentId", GW));
            BackendStandIn.waitUntil(() -> background(set.get(), R.id.iv_switch) == R.drawable.camera_open);
            click(set.get(), R.id.btn_delete);
            confirmDialog();
            waitStarted(set.get(), MainActivity.class);
            close(set);
            assertEquals(d[0].equals(GW) ? 0 : 1, api("GET", "query_dev_config", "").getJSONArray("devConfs").length());
        }
    }

    /** Prepare, then the select-way screen of a new AddRouterActivity for a gateway. */
    static ActivityController<AddRouterActivity> addGateway() throws Exception {
        stub("device", "{'devId':'" + GW + "','devStyle':'sjsm.gateway.01'}");
        ShadowToast.reset();
        ActivityController<AddRouterActivity> c = build(AddRouterActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, "sjsm.gateway.01"));
        click(c.get(), R.id.btn_prepare_ready);
        return c;
    }

    /** Waits for the bind reply, then lets the connecting screen's timer decide. */
    static void bindDecided(String toast) throws Exception {
        BackendStandIn.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** The success screen names the new device; the name is on the stand-in afterwards. */
    static void nameIt(ActivityController<?> parent, String devId, String name) throws Exception {
        close(parent);
        ActivityController<AddDeviceSuccessActivity> ok = next(parent.get(), AddDeviceSuccessActivity.class);
        assertEquals(devId, text(ok.get(), R.id.tv_device_id));
        type(ok.get(), R.id.edt_device_name, name);
        click(ok.get(), R.id.btn_set_config);
        waitStarted(ok.get(), MainActivity.class);
        close(ok);
        assertEquals(name, api("GET", "query_dev_config", "").getJSONArray("devConfs").getJSONObject(0).getString("devName"));
    }

    @Test
    public void addGatewayByTypedIdThenWrongIdFails() throws Exception {
        ActivityController<AddRouterActivity> add = addGateway();
        click(add.get(), R.id.btn_add_way);
        assertEquals("请扫描二维码或者输入设备Id", dialogText(R.id.dialog_ios_message));
        type(add.get(), R.id.edt_device_id, GW);
        click(add.get(), R.id.btn_add_way);
        bindDecided("绑定成功");
        nameIt(add, GW, "客厅网关");

        // an id the platform does not know: the failed screen tells the server's code 1012
        ActivityController<AddRouterActivity> wrong = addGateway();
        type(wrong.get(), R.id.edt_device_id, "NOSUCH");
        click(wrong.get(), R.id.btn_add_way);
        bindDecided("绑定失败");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55)); // a failure is shown when the minute is up
        assertEquals("网关添加失败", text(wrong.get(), R.id.title));
        assertTrue(text(wrong.get(), R.id.tv_hint).startsWith("设备未接入到沃家总管平台"));
        close(wrong);
    }

    @Test
    public void addGatewayByScanResult() throws Exception {
        ActivityController<AddRouterActivity> add = addGateway();
        for (int type = 2; type > 0; type--) { // 2: the code could not be read
            click(add.get(), R.id.img_to_scan);
            Intent scan = shadowOf(add.get()).getNextStartedActivityForResult().intent;
            assertEquals("com.uuzuche.lib_zxing.activity.CaptureActivity", scan.getComponent().getClassName());
            shadowOf(add.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", type).putExtra("result_string", GW));
            if (type == 2) {
                assertEquals("解析二维码失败,请手动输入", ShadowToast.getTextOfLatestToast());
            }
        }
        bindDecided("绑定成功");
        nameIt(add, GW, "网关");
    }

    /** Runs the add-sensor screens up to the connecting one, for the gateway the app lists. */
    static ActivityController<AddSubDeviceActivity> pairDoor(int gateways) throws Exception {
        loadDevices();
        ActivityController<AddSubDeviceActivity> add = build(AddSubDeviceActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, "sjsm.door.01"));
        click(add.get(), R.id.btn_prepare_ready);
        assertEquals(gateways, ((ListView) add.get().findViewById(R.id.lv_router_list)).getAdapter().getCount());
        if (gateways > 0) {
            click(add.get(), R.id.btn_ready_select_router);
            BackendStandIn.waitUntil(() -> add.get().findViewById(R.id.btn_ready_add_battery) != null);
            click(add.get(), R.id.btn_ready_add_battery);
        }
        return add;
    }

    @Test
    public void addSensorThroughGatewayNewAndDup() throws Exception {
        ActivityController<AddSubDeviceActivity> add = pairDoor(0);
        assertEquals("请确保网关在线或者添加新的网关", dialogText(R.id.dialog_ios_message));
        close(add);
        gatewayWith(GW);
        ActivityController<AddSubDeviceActivity> ok = pairDoor(1);
        stub("subdevice", "{'gwId':'" + GW + "','subDevId':'" + DOOR + "','subDevStyle':'sjsm.door.01'}");
        waitStarted(ok.get(), AddDeviceSuccessActivity.class);
        assertEquals(DOOR, shadowOf(ok.get()).peekNextStartedActivity().getStringExtra("deviceId"));
        close(ok);

        // the same sensor answers another account's gateway: that account's failed screen names this one
        login("13900000000");
        gatewayWith("GW0002");
        App.getApp().getSocketHelper().closeConnection();
        connect();
        ActivityController<AddSubDeviceActivity> dup = pairDoor(1);
        stub("subdevice", "{'gwId':'GW0002','subDevId':'" + DOOR + "','subDevStyle':'sjsm.door.01'}");
        BackendStandIn.waitUntil(() -> dup.get().findViewById(R.id.tv_hint) != null);
        assertEquals("门磁添加失败", text(dup.get(), R.id.title));
        assertTrue(text(dup.get(), R.id.tv_hint).contains("13800000000"));
        close(dup);
    }
}
