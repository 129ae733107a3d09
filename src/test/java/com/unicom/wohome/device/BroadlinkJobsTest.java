package com.unicom.wohome.device;

import static com.unicom.wohome.device.DeviceJobsTest.api;
import static com.unicom.wohome.device.DeviceJobsTest.build;
import static com.unicom.wohome.device.DeviceJobsTest.child;
import static com.unicom.wohome.device.DeviceJobsTest.click;
import static com.unicom.wohome.device.DeviceJobsTest.close;
import static com.unicom.wohome.device.DeviceJobsTest.confirmDialog;
import static com.unicom.wohome.device.DeviceJobsTest.next;
import static com.unicom.wohome.device.DeviceJobsTest.nextStarted;
import static com.unicom.wohome.device.DeviceJobsTest.text;
import static com.unicom.wohome.device.DeviceJobsTest.type;
import static com.unicom.wohome.device.DeviceJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.unicom.wohome.BackendStandIn;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.broadlink.BoardLinkSetTaskActivity;
import com.unicom.wohome.device.activity.broadlink.BoardLinkTasksActivity;
import com.unicom.wohome.device.activity.broadlink.BolianConnecting;
import com.unicom.wohome.device.activity.broadlink.BolianDetailActivity;
import com.unicom.wohome.device.activity.broadlink.BolianWifiActivity;
import com.unicom.wohome.device.activity.broadlink.DeviceBolianSetActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.DeviceRenameActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import ten_thousand_hours.org.timewheelpicker.wheel.TimePicker;

/** The Broadlink socket: add, power, rename and delete, timer tasks (the socket itself is the SDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class BroadlinkJobsTest {

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        DeviceJobsTest.login("13800000000");
    }

    /** Idles the main looper in 500 ms steps (the SDK stand-in reports on it) until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    static void idleUntilDialogGone() throws Exception {
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static JSONArray devConfs() throws Exception {
        return api("GET", "query_dev_config", "").getJSONArray("devConfs");
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, BLDNADevice d) {
        return build(cls, new Intent().putExtra("EXT_DEVICE", d));
    }

    static void wifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid); // read back in quotes, as on a device
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The phone's Wi-Fi from BolianWifiActivity; config, probe and bind in BolianConnecting; the success screen names the socket. */
    static BLDNADevice addSocket(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101a8c0;
        shadowOf(wm).setDhcpInfo(dhcp);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        wifi("office");
        ActivityController<BolianWifiActivity> w = build(BolianWifiActivity.class, new Intent());
        assertEquals("office", text(w.get(), R.id.accountEdt));
        wifi("home"); // the screen follows a change of network
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("home", text(w.get(), R.id.accountEdt));
        click(w.get(), R.id.btnNext1);
        Intent connect = shadowOf(w.get()).peekNextStartedActivity();
        assertEquals("home 192.168.1.1", connect.getStringExtra(BolianConnecting.EXT_SSID) + " " + connect.getStringExtra(BolianConnecting.EXT_GATEWAY));
        close(w);
        ActivityController<BolianConnecting> c = next(w.get(), BolianConnecting.class);
        idleUntil(() -> AddDeviceSuccessActivity.class.getName().equals(nextStarted(c.get())));
        BLDNADevice d = shadowOf(c.get()).peekNextStartedActivity().getParcelableExtra("EXT_DEVICE");
        close(c);
        ActivityController<AddDeviceSuccessActivity> ok = next(c.get(), AddDeviceSuccessActivity.class);
        assertEquals(d.getDid(), text(ok.get(), R.id.tv_device_id));
        type(ok.get(), R.id.edt_device_name, name);
        click(ok.get(), R.id.btn_set_config);
        waitStarted(ok.get(), MainActivity.class);
        close(ok);
        d.setName(name);
        return d;
    }

    @Test
    public void addSocketThenNoWifiFails() throws Exception {
        BLDNADevice d = addSocket("台灯");
        assertEquals(1, devConfs().length());
        assertEquals(d.getDid() + " broadlink.socket.01 台灯", devConfs().getJSONObject(0).getString("devId") + " "
                + devConfs().getJSONObject(0).getString("devStyle") + " " + devConfs().getJSONObject(0).getString("devName"));

        // no Wi-Fi given: the countdown ends on the fail screen
        ActivityController<BolianConnecting> c = build(BolianConnecting.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Add360CamerafailActivity.class.getName(), nextStarted(c.get()));
        assertEquals("broadlink.socket.01", shadowOf(c.get()).peekNextStartedActivity().getStringExtra("device_type"));
        close(c);
    }

    /** The detail screen's power status as read from the socket when it opens; a click toggles it. */
    static boolean power(BLDNADevice d, boolean toggle) throws Exception {
        ActivityController<BolianDetailActivity> c = open(BolianDetailActivity.class, d);
        idleUntilDialogGone();
        if (toggle) {
            c.get().findViewById(R.id.img_toggle_btn).performClick();
            idleUntilDialogGone();
        }
        boolean on = ((RadioButton) c.get().findViewById(R.id.img_toggle_btn)).isChecked();
        close(c);
        return on;
    }

    @Test
    public void powerOnAndOffSeenInStatus() throws Exception {
        BLDNADevice d = addSocket("插座");
        assertEquals("off on on off off", (power(d, false) ? "on" : "off") + (power(d, true) ? " on" : " off")
                + (power(d, false) ? " on" : " off") + (power(d, true) ? " on" : " off") + (power(d, false) ? " on" : " off"));
    }

    @Test
    public void renameThenDelete() throws Exception {
        BLDNADevice d = addSocket("插座");
        ActivityController<DeviceBolianSetActivity> set = open(DeviceBolianSetActivity.class, d);
        assertEquals("插座", text(set.get(), R.id.tv_name));
        child(set.get(), R.id.rl_name, DeviceRenameActivity.class, c -> {
            type(c, R.id.et_devicename, "卧室插座");
            click(c, R.id.tv_save);
        });
        assertEquals("卧室插座", text(set.get(), R.id.tv_name));
        assertEquals("卧室插座", devConfs().getJSONObject(0).getString("devName"));

        click(set.get(), R.id.btn_delete);
        confirmDialog();
        waitStarted(set.get(), MainActivity.class);
        close(set);
        assertEquals(0, devConfs().length());
    }

    /** The task rows BoardLinkTasksActivity lists when opened: title / content, one line each. */
    static String tasksShown(BLDNADevice d) throws Exception {
        ActivityController<BoardLinkTasksActivity> c = open(BoardLinkTasksActivity.class, d);
        ListView list = c.get().findViewById(R.id.lv_time_task);
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(text(list.getChildAt(i), R.id.tv_title)).append(" / ").append(text(list.getChildAt(i), R.id.tv_content)).append('\n');
        }
        close(c);
        return rows.toString();
    }

    /** From the task list, opens the set-task screen (add, or the row at index), lets edit run, then saves or deletes. */
    static void editTask(BLDNADevice d, int row, DeviceJobsTest.ThrowingConsumer<BoardLinkSetTaskActivity> edit, boolean delete) throws Exception {
        ActivityController<BoardLinkTasksActivity> c = open(BoardLinkTasksActivity.class, d);
        ListView list = c.get().findViewById(R.id.lv_time_task);
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        (row < 0 ? c.get().findViewById(R.id.linear_add) : list.getChildAt(row)).performClick();
        Intent started = shadowOf(c.get()).peekNextStartedActivity();
        ActivityController<BoardLinkSetTaskActivity> set = next(c.get(), BoardLinkSetTaskActivity.class);
        edit.accept(set.get());
        click(set.get(), delete ? R.id.tv_delete : R.id.tv_save);
        if (delete) {
            confirmDialog();
        }
        idleUntil(() -> shadowOf(set.get()).getResultCode() == Activity.RESULT_OK);
        shadowOf(c.get()).receiveResult(started, Activity.RESULT_OK, null);
        close(set);
        close(c);
    }

    static void wheel(Activity a, String month, String day, String hour, String minute) {
        ((TimePicker) a.findViewById(R.id.timeWheel)).setDate(month, day, hour, minute);
    }

    @Test
    public void addEditDeleteOneOffAndRepeatingTasks() throws Exception {
        BLDNADevice d = addSocket("插座");
        // a one-off at 23:59 on 31 December, switching on; every weekday at 07:30, switching off
        editTask(d, -1, s -> wheel(s, "12", "31", "23", "59"), false);
        editTask(d, -1, s -> {
            wheel(s, null, null, "7", "30");
            click(s, R.id.rl_repeat_setting);
            ShadowDialog.getLatestDialog().findViewById(R.id.rbt_week).performClick();
            ((Switch) s.findViewById(R.id.power_switch)).setChecked(false);
        }, false);
        // a one-off in the past is refused
        ActivityController<BoardLinkSetTaskActivity> past = open(BoardLinkSetTaskActivity.class, d);
        wheel(past.get(), "1", "1", "0", "0");
        click(past.get(), R.id.tv_save);
        assertEquals("定时任务不能早于当前时间.", ShadowToast.getTextOfLatestToast());
        close(past);
        String shown = tasksShown(d);
        assertTrue(shown, shown.matches("23:59:\\d\\d\t 定时 开 / \\d{4}年12月31日\n07:30\t 周期 关 / 12345\n"));

        // the one-off now switches off, the repeating one runs at 08:00
        editTask(d, 0, s -> ((Switch) s.findViewById(R.id.power_switch)).setChecked(false), false);
        editTask(d, 1, s -> wheel(s, null, null, "8", "0"), false);
        shown = tasksShown(d);
        assertTrue(shown, shown.matches("23:59:\\d\\d\t 定时 关 / \\d{4}年12月31日\n08:00\t 周期 关 / 12345\n"));

        editTask(d, 0, s -> { }, true);
        assertTrue(tasksShown(d).startsWith("08:00"));
        editTask(d, 0, s -> { }, true);
        assertEquals("", tasksShown(d));
    }
}
