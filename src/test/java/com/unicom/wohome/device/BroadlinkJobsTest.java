package com.unicom.wohome.device;

import static com.unicom.wohome.device.DeviceJobsTest.api;
import static com.unicom.wohome.device.DeviceJobsTest.click;
import static com.unicom.wohome.device.DeviceJobsTest.confirmDialog;
import static com.unicom.wohome.device.DeviceJobsTest.next;
import static com.unicom.wohome.device.DeviceJobsTest.nextStarted;
import static com.unicom.wohome.device.DeviceJobsTest.returnResult;
import static com.unicom.wohome.device.DeviceJobsTest.text;
import static com.unicom.wohome.device.DeviceJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import com.unicom.wohome.device.activity.broadlink.DeviceBolianSetActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.DeviceRenameActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Broadlink socket: add, power, rename and delete, timer tasks; the socket is the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BroadlinkJobsTest {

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

    static JSONArray devConfs() throws Exception {
        return api("GET", "query_dev_config", "", null).getJSONArray("devConfs");
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, BLDNADevice d) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("EXT_DEVICE", d)).setup();
    }

    static void close(ActivityController<?> c) {
        c.pause().stop().destroy();
    }

    /** Config, probe and bind through BolianConnecting, then the success screen names the socket. */
    static BLDNADevice addSocket(String name) throws Exception {
        ActivityController<BolianConnecting> c = Robolectric.buildActivity(BolianConnecting.class, new Intent()
                .putExtra(BolianConnecting.EXT_SSID, "home").putExtra(BolianConnecting.EXT_PASS, "pw").putExtra(BolianConnecting.EXT_GATEWAY, "192.168.1.1"))
                .setup();
        idleUntil(() -> AddDeviceSuccessActivity.class.getName().equals(nextStarted(c.get())));
        BLDNADevice d = shadowOf(c.get()).peekNextStartedActivity().getParcelableExtra("EXT_DEVICE");
        close(c);
        ActivityController<AddDeviceSuccessActivity> ok = next(c.get(), AddDeviceSuccessActivity.class);
        assertEquals(d.getDid(), text(ok.get(), R.id.tv_device_id));
        type(ok.get(), R.id.edt_device_name, name);
        click(ok.get(), R.id.btn_set_config);
        BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(nextStarted(ok.get())));
        close(ok);
        d.setName(name);
        return d;
    }

    @Test
    public void addSocketThenNoWifiFails() throws Exception {
        BLDNADevice d = addSocket("台灯");
        assertEquals(1, devConfs().length());
        assertEquals(d.getDid(), devConfs().getJSONObject(0).getString("devId"));
        assertEquals("broadlink.socket.01", devConfs().getJSONObject(0).getString("devStyle"));
        assertEquals("台灯", devConfs().getJSONObject(0).getString("devName"));

        // no Wi-Fi given: the countdown ends on the fail screen
        ActivityController<BolianConnecting> c = Robolectric.buildActivity(BolianConnecting.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Add360CamerafailActivity.class.getName(), nextStarted(c.get()));
        assertEquals("broadlink.socket.01", shadowOf(c.get()).peekNextStartedActivity().getStringExtra("device_type"));
        close(c);
    }

    static boolean powerShown(BLDNADevice d) throws Exception {
        ActivityController<BolianDetailActivity> c = open(BolianDetailActivity.class, d);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        boolean on = ((RadioButton) c.get().findViewById(R.id.img_toggle_btn)).isChecked();
        close(c);
        return on;
    }

    @Test
    public void powerOnAndOffSeenInStatus() throws Exception {
        BLDNADevice d = addSocket("插座");
        assertFalse(powerShown(d));
        ActivityController<BolianDetailActivity> c = open(BolianDetailActivity.class, d);
        RadioButton toggle = c.get().findViewById(R.id.img_toggle_btn);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        toggle.performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(toggle.isChecked());
        close(c);
        assertTrue(powerShown(d));

        c = open(BolianDetailActivity.class, d);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        c.get().findViewById(R.id.img_toggle_btn).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        close(c);
        assertFalse(powerShown(d));
    }

    @Test
    public void renameThenDelete() throws Exception {
        BLDNADevice d = addSocket("插座");
        ActivityController<DeviceBolianSetActivity> set = open(DeviceBolianSetActivity.class, d);
        assertEquals("插座", text(set.get(), R.id.tv_name));
        click(set.get(), R.id.rl_name);
        Intent started = shadowOf(set.get()).peekNextStartedActivity();
        ActivityController<DeviceRenameActivity> rename = next(set.get(), DeviceRenameActivity.class);
        type(rename.get(), R.id.et_devicename, "卧室插座");
        click(rename.get(), R.id.tv_save);
        returnResult(set.get(), started, rename.get());
        close(rename);
        assertEquals("卧室插座", text(set.get(), R.id.tv_name));
        assertEquals("卧室插座", devConfs().getJSONObject(0).getString("devName"));

        click(set.get(), R.id.btn_delete);
        confirmDialog();
        BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(nextStarted(set.get())));
        close(set);
        assertEquals(0, devConfs().length());
    }

    /** The task rows BoardLinkTasksActivity lists when opened: title then content, one line each. */
    static String tasksShown(BLDNADevice d) throws Exception {
        ActivityController<BoardLinkTasksActivity> c = open(BoardLinkTasksActivity.class, d);
        ListView list = c.get().findViewById(R.id.lv_time_task);
        idleUntil(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tv_title)).append(" / ").append(text(row, R.id.tv_content)).append('\n');
        }
        close(c);
        return rows.toString();
    }

    /** Opens the set-task screen from the list (add, or the row at index), lets edit run, saves or deletes. */
    static void editTask(BLDNADevice d, int row, java.util.function.Consumer<BoardLinkSetTaskActivity> edit, boolean delete) throws Exception {
        ActivityController<BoardLinkTasksActivity> c = open(BoardLinkTasksActivity.class, d);
        ListView list = c.get().findViewById(R.id.lv_time_task);
        idleUntil(() -> list.getAdapter() != null);
        if (row < 0) {
            click(c.get(), R.id.linear_add);
        } else {
            list.getAdapter().getView(row, null, list).performClick();
        }
        Intent started = shadowOf(c.get()).peekNextStartedActivity();
        ActivityController<BoardLinkSetTaskActivity> set = next(c.get(), BoardLinkSetTaskActivity.class);
        edit.accept(set.get());
        if (delete) {
            click(set.get(), R.id.tv_delete);
            confirmDialog();
        } else {
            click(set.get(), R.id.tv_save);
        }
        idleUntil(() -> shadowOf(set.get()).getResultCode() == Activity.RESULT_OK);
        shadowOf(c.get()).receiveResult(started, Activity.RESULT_OK, null);
        close(set);
        close(c);
    }

    @Test
    public void addEditDeleteOneOffAndRepeatingTasks() throws Exception {
        BLDNADevice d = addSocket("插座");
        // a one-off at 23:59 on 31 December, switching on
        editTask(d, -1, s -> ((ten_thousand_hours.org.timewheelpicker.wheel.TimePicker) s.findViewById(R.id.timeWheel))
                .setDate("12", "31", "23", "59"), false);
        // every weekday at 07:30, switching off
        editTask(d, -1, s -> {
            ((ten_thousand_hours.org.timewheelpicker.wheel.TimePicker) s.findViewById(R.id.timeWheel)).setDate(null, null, "7", "30");
            click(s, R.id.rl_repeat_setting);
            ShadowDialog.getLatestDialog().findViewById(R.id.rbt_week).performClick();
            ((Switch) s.findViewById(R.id.power_switch)).setChecked(false);
        }, false);
        String shown = tasksShown(d);
        assertTrue(shown, shown.matches("23:59:\\d\\d\t 定时 开 / \\d{4}年12月31日\n07:30\t 周期 关 / 12345\n"));

        // edit: the one-off now switches off, the repeating one runs at 08:00
        editTask(d, 0, s -> ((Switch) s.findViewById(R.id.power_switch)).setChecked(false), false);
        editTask(d, 1, s -> ((ten_thousand_hours.org.timewheelpicker.wheel.TimePicker) s.findViewById(R.id.timeWheel))
                .setDate(null, null, "8", "0"), false);
        shown = tasksShown(d);
        assertTrue(shown, shown.matches("23:59:\\d\\d\t 定时 关 / \\d{4}年12月31日\n08:00\t 周期 关 / 12345\n"));

        editTask(d, 0, s -> { }, true);
        editTask(d, 0, s -> { }, true);
        assertEquals("", tasksShown(d));
    }
}
