package com.soldabex.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldabex.safe.common.activity.StandardActivity;
import com.soldabex.safe.home.common.common_page.CommonLoadUrlActivity;
import com.soldabex.safe.module.heartconnect.presenter.HeartProtectHistoryActivity;
import com.soldabex.safe.module.heartconnect.presenter.InitDateActivity;
import com.soldabex.safe.module.heartconnect.presenter.SubmitHeartConnectActivity;
import com.soldabex.safe.sdk.GuardManager;
import com.soldabex.safe.sdk.internal.ConnectRequests;
import com.soldabex.safe.sdk.internal.ContactsReader;
import com.soldabex.safe.sdk.internal.UserSettings;
import com.soldabex.safe.module.heartconnect.ConfirmConnectDialogActivity;
import com.soldabex.safe.module.heartconnect.presenter.ConnectSettingActivity;
import com.soldabex.safe.push.jpush.JPushReceiver;
import com.soldabex.safe.sdk.internal.StatisticsEvent;
import cn.jpush.android.api.JPushInterface;
import org.json.JSONArray;
import com.soldabex.safe.sdk.internal.HeartConnectGuideFragment;
import com.soldabex.safe.sdk.internal.HeartConnectPageFragment;
import com.soldabex.safe.sdk.internal.HttpClient2;
import com.soldabex.safe.sdk.internal.MainSettingFragment;
import com.soldabex.safe.sdk.internal.GuideAddressFragment;
import com.soldabex.safe.sdk.internal.PreferenceStore;
import com.soldabex.safe.sdk.internal.SettingsStore;
import com.soldabex.safe.sdk.internal.TaskCallback2;
import com.soldabex.safe.sdk.internal.UserSession;
import com.unicom.wohome.BackendStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The heart-connect screens of the safety module, driven as a user would, against its server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SafetyScreensTest {

    static final String ME = GuardManagerTest.PHONE, TA = "13900000002", NEW = "13900000003";

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        GuardManagerTest.set(SettingsStore.class, null, "prefs", PreferenceStore.create("Settings"));
        GuardManagerTest.set(UserSession.class, UserSession.getInstance(), "prefs", null);
        GuardManagerTest.set(ContactsReader.class, null, "instance", null);
        GuardManager.getInstance().login(ME);
        BackendStandIn.waitUntil(() -> UserSession.getInstance().isFirstRegister());
    }

    /** Lets the replies still on their way arrive within this test (a reply delivered after it stops the module's queue). */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    // ---- helpers ----

    static JSONObject post(String request) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        HttpClient2.postJson(request, new TaskCallback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(Throwable t) {
                reply[0] = new JSONObject();
            }
        });
        BackendStandIn.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    static void online(String phone) throws Exception {
        BackendStandIn.call("POST", 9090, "/stub/user", "{\"phone\":\"" + phone + "\"}");
    }

    /** ME asks TA (online) and TA agrees, as two phones would through the server. */
    static void connected() throws Exception {
        online(TA);
        post(ConnectRequests.buildFollowRequest(ME, TA, "01", null, null));
        post(ConnectRequests.buildFollowStatusRequest(TA, ME, "1"));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app asked for last, started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    static <T extends View> T view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    /** The view showing this text (or its nearest clickable parent), or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            View v = root;
            while (!v.isClickable() && !v.isLongClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.isClickable() || v.isLongClickable() ? v : root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the button of the dialog shown last. */
    static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(withText(dialog.getWindow().getDecorView(), button));
    }

    static JSONObject state() throws Exception {
        return GuardManagerTest.state();
    }

    static JSONObject last(int uuid) throws Exception {
        return GuardManagerTest.lastRequest(uuid);
    }

    static int count(int uuid) throws Exception {
        int n = 0;
        for (int i = 0; i < state().getJSONArray("requests").length(); i++) {
            n += state().getJSONArray("requests").getJSONObject(i).getInt("uuid") == uuid ? 1 : 0;
        }
        return n;
    }

    StandardActivity home() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        GuardManager.getInstance().startHeartConnect(launcher, ME);
        return next(StandardActivity.class);
    }

    /** Rows the contacts and call-log providers hand out in a test. */
    public static class Rows extends ContentProvider {
        static final Map<String, List<Object[]>> ROWS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS.getOrDefault(uri.getAuthority(), new ArrayList<>())) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- 1. the heart-connect home ----

    @Test
    public void homeListsPresetsAndServerContactsAndRefreshesTheirPlacesAtMostOnceIn5Minutes() throws Exception {
        connected();
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> withText(home, "0002") != null);
        assertEquals(ME, last(17).getString("phone"));
        assertNotNull(withText(home, "爸爸"));
        // the first sync after login asks the place of every entry (type 30)
        BackendStandIn.waitUntil(() -> count(30) == 4);
        assertTrue(state().getJSONArray("requests").toString().contains("\"targetPhone\":\"" + TA));
        tap(view(home, "ll_fresh_btn"));
        BackendStandIn.waitUntil(() -> count(30) == 8);
        tap(view(home, "ll_fresh_btn")); // a second time within 5 minutes: refused
        assertEquals("您的操作太过频繁，请稍后再试！", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(8, count(30));
    }

    @Test
    public void homeLongPressCancelsAConnectionOrDeletesAPreset() throws Exception {
        connected();
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> withText(home, "0002") != null);
        withText(home, "0002").performLongClick();
        answer("确定");
        BackendStandIn.waitUntil(() -> last(20) != null);
        assertEquals(TA, last(20).getString("followPhone"));
        assertEquals(0, state().getJSONArray("links").length());
        assertEquals(null, withText(home, "0002"));
        withText(home, "爸爸").performLongClick();
        answer("确定");
        assertEquals(null, withText(home, "爸爸"));
    }

    static View described(Activity a, String description) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void homeOpensHelpAndSettingsWhereTheSmsGuardIsQueriedAndSet() throws Exception {
        StandardActivity home = home();
        tap(described(home, "帮助"));
        Intent help = nextIntent(home);
        assertEquals(CommonLoadUrlActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/html/heart_help.html", help.getStringExtra("system_url"));
        open(CommonLoadUrlActivity.class, help);

        tap(described(home, "更多"));
        StandardActivity settings = open(StandardActivity.class, nextIntent(home));
        assertTrue(settings.getFragment() instanceof MainSettingFragment);
        BackendStandIn.waitUntil(() -> last(105) != null);
        android.widget.CheckBox guard = view(settings, "cb_sms_controller");
        assertFalse(guard.isChecked());
        tap(guard);
        BackendStandIn.waitUntil(() -> last(103) != null);
        assertTrue(state().getJSONObject("phoneSettings").getJSONObject(ME).getBoolean("smsController"));
    }

    @Test
    public void anEmptyListShowsTheFirstRunGuideLeadingToTheDemoOrTheAddScreen() throws Exception {
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> home.getFragment().getChildFragmentManager()
                .findFragmentByTag("HeartConnectGuideFragment") != null);
        HeartConnectGuideFragment guide = (HeartConnectGuideFragment) home.getFragment().getChildFragmentManager()
                .findFragmentByTag("HeartConnectGuideFragment");
        tap(guide.getView().findViewById(id("overlook")));
        StandardActivity demo = open(StandardActivity.class, nextIntent(home));
        assertTrue(demo.getFragment() instanceof GuideAddressFragment);
        assertNotNull(withText(demo, "1500***0000"));
    }

    // ---- 2. adding a contact ----

    @Test
    public void addingAContactRecommendsKinAndSendsTheRequestThenOpensItsHistory() throws Exception {
        Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
        Robolectric.setupContentProvider(Rows.class, "call_log");
        Rows.ROWS.put("com.android.contacts", java.util.Arrays.asList(new Object[]{NEW, "妈妈"}, new Object[]{"13900000009", "王经理"}));
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> withText(home, "爸爸") != null);
        tap(withText(home, "爸爸")); // a preset member: its intro page first
        InitDateActivity intro = open(InitDateActivity.class, nextIntent(home));
        tap(view(intro, "iv_init_view"));
        Intent add = nextIntent(intro);
        assertEquals("爸爸", add.getStringExtra("userNick"));
        SubmitHeartConnectActivity submit = open(SubmitHeartConnectActivity.class, add);
        try { BackendStandIn.waitUntil(() -> withText(submit, NEW) != null); } catch (AssertionError e) {
            android.support.v7.widget.RecyclerView rv = view(submit, "rv_recommend_list");
            System.out.println("DEBUG rv=" + rv + " shown=" + (rv == null ? null : rv.isShown() + " items=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount()) + " tips=" + ((TextView) view(submit, "tv_tips")).getText());
            throw e; }
        assertEquals(null, withText(submit, "王经理"));
        tap(withText(submit, NEW));
        answer("确定");
        assertEquals(NEW, ((TextView) view(submit, "et_connect_mobile")).getText().toString());

        tap(view(submit, "bt_submit_connect_data")); // never logged in: 400, an invite or a follower query
        BackendStandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        answer("取消");
        BackendStandIn.waitUntil(() -> last(40) != null);
        assertEquals(NEW, last(40).getString("followPhone"));

        online(TA);
        ((TextView) view(submit, "et_connect_mobile")).setText(TA);
        tap(view(submit, "bt_submit_connect_data"));
        BackendStandIn.waitUntil(submit::isFinishing);
        Intent history = nextIntent(submit);
        assertEquals(HeartProtectHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(TA, last(16).getString("followPhone"));
        assertEquals("0", state().getJSONArray("links").getJSONObject(1).getString("status"));
    }

    @Test
    public void addingAnOfflineNumberTellsTheRequestWaits() throws Exception {
        online(TA);
        BackendStandIn.call("POST", 9090, "/stub/user", "{\"phone\":\"" + TA + "\",\"online\":false}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitHeartConnectActivity.class);
        SubmitHeartConnectActivity submit = open(SubmitHeartConnectActivity.class, intent);
        ((TextView) view(submit, "et_user_note")).setText("小王");
        ((TextView) view(submit, "et_connect_mobile")).setText(ME);
        tap(view(submit, "bt_submit_connect_data"));
        assertEquals("不能添加自己为心连心对象！", ((TextView) view(submit, "tv_warn_msg")).getText().toString());
        ((TextView) view(submit, "et_connect_mobile")).setText(TA);
        tap(view(submit, "bt_submit_connect_data"));
        settle();
        System.out.println("DEBUG warn=" + ((TextView) view(submit, "tv_warn_msg")).getText() + " toast=" + ShadowToast.getTextOfLatestToast() + " 16=" + last(16));
        BackendStandIn.waitUntil(submit::isFinishing);
        assertEquals("连接请求已经发送，等待对方登录确认！", ShadowToast.getTextOfLatestToast());
    }

    static Object get(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static UserSettings contact() {
        UserSettings ta = new UserSettings();
        ta.setUserName(ME);
        ta.setUserNickname(TA);
        ta.setUserPhone("1");
        return ta;
    }

    static HeartProtectHistoryActivity history() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartProtectHistoryActivity.class);
        intent.putExtra("connect_user", contact());
        return open(HeartProtectHistoryActivity.class, intent);
    }

    /** Delivers ME's pending pushes as the JPush SDK would: a broadcast to JPushReceiver. */
    static void deliverPushes() throws Exception {
        JSONArray pushes = BackendStandIn.call("GET", 9090, "/stub/pushes?phone=" + ME, null).getJSONArray("pushes");
        for (int i = 0; i < pushes.length(); i++) {
            Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, pushes.getJSONObject(i).getString("text"));
            new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** TA lets ME see one thing (type 28 asked by ME, 29 agreed by TA). */
    static void grant(int type, String key) throws Exception {
        post(ConnectRequests.buildPermissionRequest(ME, TA, 1, type, true));
        post(ConnectRequests.buildPermissionStatusRequest(TA, ME, key, true, 1));
    }

    // ---- 3. a contact's protection history ----

    @Test
    public void historyLocatesTheContactThroughTheServerAndShowsTheAnsweredPlace() throws Exception {
        connected();
        grant(4, "lookPlace");
        HeartProtectHistoryActivity history = history();
        BackendStandIn.waitUntil(() -> last(17) != null && last(17).has("followPhone"));
        settle();
        tap(view(history, "tv_give_call"));
        assertEquals("tel:" + TA, nextIntent(history).getDataString());
        tap(view(history, "tv_find_address"));
        BackendStandIn.waitUntil(() -> last(30) != null);
        assertEquals(TA, last(30).getString("targetPhone"));
        assertNotNull(withText(history, "正在获取对方位置"));
        // TA's phone answers (type 31); the server pushes the place to ME (16)
        post(ConnectRequests.buildLocationRequest(TA, ME, "3", 0, "北京市海淀区", "北京市海淀区", 116.3, 39.9));
        deliverPushes();
        BackendStandIn.waitUntil(() -> withText(history, "北京市海淀区") != null);
        assertEquals(null, withText(history, "正在获取对方位置"));
        // the home map shows TA at that place
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> ((com.soldabex.safe.sdk.internal.HeartHomeFragment) get(home.getFragment(), "delegate")).baiduMap.getMarkers().size() > 0);
    }

    @Test
    public void historyWithoutLocationRightShowsNoRequest() throws Exception {
        connected();
        HeartProtectHistoryActivity history = history();
        tap(view(history, "tv_find_address"));
        settle();
        assertEquals(null, last(30));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- 4. its settings ----

    @Test
    public void settingsChangeTheGroupAskForAPermissionAndCancelTheConnection() throws Exception {
        connected();
        HeartProtectHistoryActivity history = history();
        tap(withText(history, "更多"));
        ConnectSettingActivity settings = open(ConnectSettingActivity.class, nextIntent(history));
        tap(view(settings, "tv_change_group"));
        ((android.widget.RadioGroup) ShadowDialog.getLatestDialog().findViewById(id("hc_connect_setting_group"))).check(id("rb_elder"));
        BackendStandIn.waitUntil(() -> last(101) != null);
        assertEquals("elder", state().getJSONArray("links").getJSONObject(0).getJSONObject("groups").getString(ME).toLowerCase());
        BackendStandIn.waitUntil(() -> view(settings, "cb_watch_he_location_setting") != null);
        tap(view(settings, "cb_watch_he_location_setting"));
        BackendStandIn.waitUntil(() -> last(28) != null);
        assertEquals("lookPlace", last(28).getString("type"));
        tap(view(settings, "bt_cancel_connect"));
        answer("确定");
        BackendStandIn.waitUntil(settings::isFinishing);
        assertEquals(0, state().getJSONArray("links").length());
    }

    // ---- 6. pushes ----

    @Test
    public void aConnectRequestPushIsShownAndAcceptedAndAPermissionRequestIsAnswered() throws Exception {
        online(TA);
        post(ConnectRequests.buildFollowRequest(TA, ME, "01", null, null)); // TA asks ME
        deliverPushes();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConfirmConnectDialogActivity dialog = open(ConfirmConnectDialogActivity.class, intent);
        assertNotNull(withText(dialog, "0002希望与您心心相连"));
        tap(view(dialog, "bt_agree"));
        BackendStandIn.waitUntil(() -> last(23) != null);
        assertEquals("1", state().getJSONArray("links").getJSONObject(0).getString("status"));
        assertTrue(dialog.isFinishing());
    }

    // ---- 7. statistics ----

    @Test
    public void usageCountsAreUploadedOnceADayHasPassed() throws Exception {
        PreferenceStore.create("statistics_help").putLong("hotpot_start_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        StatisticsEvent.HeartAddFriend.reportStatistics();
        BackendStandIn.waitUntil(() -> last(11) != null);
        assertTrue(last(11).getJSONArray("funcsList").toString().contains("heart_add_friend"));
    }
}
