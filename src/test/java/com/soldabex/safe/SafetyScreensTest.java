package com.soldabex.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.soldabex.safe.common.activity.StandardActivity;
import com.soldabex.safe.home.common.common_page.CommonLoadUrlActivity;
import com.soldabex.safe.module.heartconnect.ConfirmConnectDialogActivity;
import com.soldabex.safe.module.heartconnect.presenter.ConnectSettingActivity;
import com.soldabex.safe.module.heartconnect.presenter.HeartProtectHistoryActivity;
import com.soldabex.safe.module.heartconnect.presenter.InitDateActivity;
import com.soldabex.safe.module.heartconnect.presenter.ReportSafeActivity;
import com.soldabex.safe.module.heartconnect.presenter.SearchActivity;
import com.soldabex.safe.module.heartconnect.presenter.SearchAddressMainActivity;
import com.soldabex.safe.module.heartconnect.presenter.SubmitHeartConnectActivity;
import com.soldabex.safe.push.jpush.JPushReceiver;
import com.soldabex.safe.sdk.GuardManager;
import com.soldabex.safe.sdk.internal.AddressStore;
import com.soldabex.safe.sdk.internal.ConnectRequests;
import com.soldabex.safe.sdk.internal.ConnectSettingStore;
import com.soldabex.safe.sdk.internal.ContactGroups;
import com.soldabex.safe.sdk.internal.ContactsReader;
import com.soldabex.safe.sdk.internal.GuideAddressFragment;
import com.soldabex.safe.sdk.internal.HeartConnectGuideFragment;
import com.soldabex.safe.sdk.internal.HeartHomeFragment;
import com.soldabex.safe.sdk.internal.HeartLinkStatusStore;
import com.soldabex.safe.sdk.internal.HeartProtectHistoryView;
import com.soldabex.safe.sdk.internal.HttpClient;
import com.soldabex.safe.sdk.internal.ImageLoader;
import com.soldabex.safe.sdk.internal.MainSettingFragment;
import com.soldabex.safe.sdk.internal.PreferenceStore;
import com.soldabex.safe.sdk.internal.ProtectHistoryListAdapter;
import com.soldabex.safe.sdk.internal.ProtectLog;
import com.soldabex.safe.sdk.internal.ProtectLogDao;
import com.soldabex.safe.sdk.internal.ProtectType;
import com.soldabex.safe.sdk.internal.RecommendCallCache;
import com.soldabex.safe.sdk.internal.RequestThrottle;
import com.soldabex.safe.sdk.internal.SettingsStore;
import com.soldabex.safe.sdk.internal.StatisticsEvent;
import com.soldabex.safe.sdk.internal.TaskCallback;
import com.soldabex.safe.sdk.internal.UserSession;
import com.soldabex.safe.sdk.internal.UserSettings;
import com.unicom.wohome.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The heart-connect screens of the safety module, driven as a user would, against its server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough to lay out a whole history page
public class SafetyScreensTest {

    static final String ME = GuardManagerTest.PHONE, TA = "13900000002", NEW = "13900000003";

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GuardManagerTest.set(SettingsStore.class, null, "prefs", PreferenceStore.create("Settings"));
        GuardManagerTest.set(UserSession.class, UserSession.getInstance(), "prefs", null);
        GuardManagerTest.set(ContactsReader.class, null, "instance", null);
        GuardManagerTest.set(AddressStore.class, null, "instance", null);
        GuardManagerTest.set(HeartLinkStatusStore.class, null, "instance", null);
        // stores held in static finals, still on the first test's application: emptied instead
        empty(ConnectSettingStore.class, "connectSettingCache", "clear");
        empty(ContactGroups.class, "initDataCache", "clear");
        empty(RecommendCallCache.class, "recommendCache", "clear");
        empty(RequestThrottle.class, "cache", "evictAll"); // the stand-in numbers its pushes afresh
        GuardManager.getInstance().login(ME);
        BackendStandIn.waitUntil(() -> UserSession.getInstance().isFirstRegister());
    }

    static void empty(Class<?> type, String name, String method) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        Method m = f.get(null).getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(f.get(null));
    }

    /** Lets the replies still on their way arrive within this test (a reply delivered after it stops the module's queue). */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** ... and closes the screens, whose listeners on the module's static event bus would act in the next test. */
    @After
    public void tearDown() throws Exception {
        settle();
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
        settle();
    }

    // ---- helpers ----

    static JSONObject post(String request) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        HttpClient.postJson(request, new TaskCallback<JSONObject>() {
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

    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        OPENED.add(screen);
        return screen.setup().get();
    }

    static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent the app started last for this class, from the activity or the application. */
    static Intent started(Activity from, Class<?> type) {
        for (Intent i; (i = nextIntent(from)) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(type + " not started");
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    static <T extends View> T view(Activity a, String name) {
        return a.findViewById(id(name));
    }

    /** The shown view with this text (or its nearest clickable parent), or null. */
    static View withText(View root, String text) {
        View v = first(root, t -> t instanceof TextView && t.isShown() && ((TextView) t).getText().toString().contains(text));
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.isLongClickable()) {
                return p;
            }
        }
        return v;
    }

    /** The first view under root (root included) that matches. */
    static View first(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView textOf(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    static View find(View root, Class<?> type) {
        return first(root, type::isInstance);
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    static void tap(View v) throws InterruptedException {
        assertNotNull(v);
        Thread.sleep(510); // the module drops a click within 500 ms of the last one
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button of the dialog shown last. */
    static void answer(String button) throws InterruptedException {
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
        Activity launcher = open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        GuardManager.getInstance().startHeartConnect(launcher, ME);
        return open(StandardActivity.class, started(launcher, StandardActivity.class));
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
        CheckBox guard = view(settings, "cb_sms_controller");
        assertFalse(guard.isChecked());
        tap(guard);
        BackendStandIn.waitUntil(() -> last(103) != null);
        assertTrue(state().getJSONObject("phoneSettings").getJSONObject(ME).getBoolean("smsController"));
    }

    @Test
    public void anEmptyListShowsTheFirstRunGuideLeadingToTheDemoHistory() throws Exception {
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
        Rows.ROWS.put("com.android.contacts", Arrays.asList(new Object[]{NEW, "妈妈"}, new Object[]{"13900000009", "王经理"}));
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> withText(home, "爸爸") != null);
        tap(withText(home, "爸爸")); // a preset member: its intro page first
        InitDateActivity intro = open(InitDateActivity.class, nextIntent(home));
        tap(view(intro, "iv_init_view"));
        Intent add = nextIntent(intro);
        assertEquals("爸爸", add.getStringExtra("userNick"));
        SubmitHeartConnectActivity submit = open(SubmitHeartConnectActivity.class, add);
        BackendStandIn.waitUntil(() -> withText(submit, NEW) != null);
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
    public void addingChecksTheNumberAndTellsAnUnknownRequesterOrThatTheRequestWaits() throws Exception {
        SubmitHeartConnectActivity submit = open(SubmitHeartConnectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitHeartConnectActivity.class));
        TextView number = view(submit, "et_connect_mobile"), warning = view(submit, "tv_warn_msg");
        ((TextView) view(submit, "et_user_note")).setText("小王");
        number.setText(ME);
        tap(view(submit, "bt_submit_connect_data"));
        assertEquals("不能添加自己为心连心对象！", warning.getText().toString());
        number.setText(TA);
        BackendStandIn.call("POST", 9090, "/stub/reset", "{}"); // the server has forgotten ME: 10101
        tap(view(submit, "bt_submit_connect_data"));
        BackendStandIn.waitUntil(() -> "该用户不存在！".equals(warning.getText().toString()));
        online(ME);
        BackendStandIn.call("POST", 9090, "/stub/user", "{\"phone\":\"" + TA + "\",\"online\":false}"); // 10102
        tap(view(submit, "bt_submit_connect_data"));
        BackendStandIn.waitUntil(submit::isFinishing);
        assertEquals("连接请求已经发送，等待对方登录确认！", ShadowToast.getTextOfLatestToast());
    }

    static Object get(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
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
        shadowOf(Looper.getMainLooper()).idle();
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
        StandardActivity home = home();
        BackendStandIn.waitUntil(() -> count(30) == 4); // the home's first sync
        HeartProtectHistoryActivity history = history();
        BackendStandIn.waitUntil(() -> last(17) != null && last(17).has("followPhone"));
        settle();
        tap(view(history, "tv_give_call"));
        assertEquals("tel:" + TA, nextIntent(history).getDataString());
        tap(view(history, "tv_find_address"));
        BackendStandIn.waitUntil(() -> count(30) == 5);
        assertEquals(TA, last(30).getString("targetPhone"));
        BackendStandIn.waitUntil(() -> withText(history, "正在获取对方位置") != null);
        // TA's phone answers (type 31); the server pushes the place to ME (16)
        post(ConnectRequests.buildLocationRequest(TA, ME, "3", 0, "北京市海淀区", "北京市海淀区", 116.3, 39.9));
        deliverPushes();
        BackendStandIn.waitUntil(() -> withText(history, "北京市海淀区") != null);
        assertEquals(null, withText(history, "正在获取对方位置"));
        // its card opens the place on a larger map, where a city can be searched
        View card = (View) textOf(history.getWindow().getDecorView(), "北京市海淀区").getParent();
        View map = find(card, MapView.class);
        if (map != null) {
            map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else { // the card shows the snapshot kept from an earlier tap
            tap(card.findViewById(id("iv_test_imageview")));
        }
        Intent opened = started(history, SearchAddressMainActivity.class);
        assertEquals("北京市海淀区", ((ProtectLog) opened.getSerializableExtra("address")).address);
        SearchAddressMainActivity place = open(SearchAddressMainActivity.class, opened);
        tap(view(place, "rl_locating_point")); // with no fix of its own, the place it was opened with stays
        assertEquals("北京市海淀区", ((TextView) view(place, "et_search")).getText().toString());
        tap(view(place, "tv_city"));
        assertEquals(SearchActivity.class.getName(), nextIntent(place).getComponent().getClassName());
        // the home map shows TA at that place
        Marker marker = ((HeartHomeFragment) get(home.getFragment(), "delegate")).baiduMap.getMarkers().get(0);
        assertEquals(39.9, marker.getPosition().latitude, 1e-6);
        assertEquals(116.3, marker.getPosition().longitude, 1e-6);
    }

    /** The records the history shows, oldest first (day headers left out). */
    static List<ProtectLog> shown(HeartProtectHistoryActivity history) throws Exception {
        List<ProtectLog> shown = new ArrayList<>();
        ProtectHistoryListAdapter list = ((HeartProtectHistoryView) get(history, "viewDelegate")).getAdapter();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (!list.getItemAt(i).checked) { // checked: a day header
                shown.add(list.getItemAt(i));
            }
        }
        return shown;
    }

    @Test
    public void historyListsLogsFiveAPageShowsAFraudSmsTextAndFetchesACallRecording() throws Exception {
        connected();
        HeartProtectHistoryActivity history = history();
        // TA's phone reports five fraud SMS and a fraud call; the server pushes each to ME, whose module keeps them
        for (int i = 0; i < 5; i++) {
            BackendStandIn.call("POST", 9090, "/stub/fraud", "{\"phone\":\"" + TA
                    + "\",\"kind\":\"sms\",\"number\":\"95000\",\"content\":\"您的账户已冻结\"}");
        }
        Thread.sleep(10); // the call comes later than the last SMS, so it is the newest record
        BackendStandIn.call("POST", 9090, "/stub/fraud", "{\"phone\":\"" + TA
                + "\",\"kind\":\"call\",\"number\":\"95001\",\"duration\":30}");
        deliverPushes();
        BackendStandIn.waitUntil(() -> shown(history).size() == 5 && shown(history).get(4).protectType == ProtectType.SWINDLECALL);
        TextView smsView = textOf(history.getWindow().getDecorView(), "您的账户已冻结 查看短信");
        for (ClickableSpan span : ((Spanned) smsView.getText()).getSpans(0, smsView.length(), ClickableSpan.class)) {
            span.onClick(smsView);
        }
        BackendStandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的账户已冻结"));
        ArrayList<View> buttons = new ArrayList<>();
        history.getWindow().getDecorView().findViewsWithText(buttons, "播放", View.FIND_VIEWS_WITH_TEXT);
        for (View b : buttons) {
            if (b.isShown()) {
                tap(b);
            }
        }
        BackendStandIn.waitUntil(() -> last(33) != null && ProtectLogDao.createTableIfMissing()
                .queryByConnectNumber(TA, 5, 0).get(0).recorderPath != null);
        String path = ProtectLogDao.createTableIfMissing().queryByConnectNumber(TA, 5, 0).get(0).recorderPath;
        assertEquals("RIFF-stand-in-recording", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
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
        tap(view(settings, "tv_change_note"));
        ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("老王");
        answer("确定");
        assertEquals("老王", ConnectSettingStore.getConnectSetting(TA));
        tap(view(settings, "tv_change_group"));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(id("hc_connect_setting_group"))).check(id("rb_elder"));
        BackendStandIn.waitUntil(() -> last(101) != null);
        assertEquals("elder", state().getJSONArray("links").getJSONObject(0).getJSONObject("groups").getString(ME).toLowerCase());
        BackendStandIn.waitUntil(() -> view(settings, "cb_watch_he_location_setting") != null);
        tap(view(settings, "cb_watch_he_location_setting"));
        BackendStandIn.waitUntil(() -> last(28) != null);
        assertEquals("lookPlace", last(28).getString("type"));
        tap(view(settings, "layout_change_header")); // a picture from the gallery becomes TA's avatar
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("header", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        BackendStandIn.waitUntil(() -> ImageLoader.loadBitmap(TA) != null);
        tap(view(settings, "bt_cancel_connect"));
        answer("确定");
        BackendStandIn.waitUntil(settings::isFinishing);
        assertEquals(0, state().getJSONArray("links").length());
    }

    // ---- 5. report safe ----

    @Test
    public void reportSafeLocatesShowsTheMapSnapshotAndSendsThePlace() throws Exception {
        ReportSafeActivity report = open(ReportSafeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportSafeActivity.class));
        tap(view(report, "report_safe")); // nothing located yet
        assertEquals("请先获取当前位置！", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        tap(view(report, "get_location"));
        BackendStandIn.waitUntil(() -> textOf(report.getWindow().getDecorView(), "定位中...") == null);
        assertEquals(null, textOf(report.getWindow().getDecorView(), "定位失败"));
        tap(withText(report, "更多")); // the toolbar's right button: the map snapshot in a popup
        BackendStandIn.waitUntil(() -> ((ImageView) get(report, "snapshotView")).getDrawable() != null);
        tap(view(report, "report_safe"));
        BackendStandIn.waitUntil(() -> last(19) != null);
        assertEquals(ME, last(19).getString("phone"));
        assertEquals("经度：116.4 纬度：39.9", last(19).getString("place"));
    }

    // ---- 6. pushes ----

    @Test
    public void aConnectRequestPushIsShownAndAcceptedAndAPermissionRequestIsAnswered() throws Exception {
        online(TA);
        post(ConnectRequests.buildFollowRequest(TA, ME, "01", null, null)); // TA asks ME
        StandardActivity home = home(); // the home shows the request it missed, once
        BackendStandIn.waitUntil(() -> last(48) != null);
        settle();
        ConfirmConnectDialogActivity dialog = open(ConfirmConnectDialogActivity.class, started(home, ConfirmConnectDialogActivity.class));
        assertEquals(1, count(104)); // the missed pushes are asked for once: each shows once
        assertNotNull(withText(dialog, "0002希望与您心心相连"));
        tap(view(dialog, "bt_agree"));
        BackendStandIn.waitUntil(() -> last(23) != null);
        assertEquals("1", state().getJSONArray("links").getJSONObject(0).getString("status"));
        assertTrue(dialog.isFinishing());
        online(NEW);
        post(ConnectRequests.buildFollowRequest(NEW, ME, "01", null, null)); // NEW asks, ME refuses
        deliverPushes();
        ConfirmConnectDialogActivity second = open(ConfirmConnectDialogActivity.class, started(dialog, ConfirmConnectDialogActivity.class));
        tap(view(second, "bt_refuse"));
        BackendStandIn.waitUntil(() -> state().getJSONArray("links").length() == 1);
        assertEquals("2", last(23).getString("status"));
    }

    @Test
    public void permissionPushesAreAnsweredAndTheirOutcomeNotified() throws Exception {
        connected();
        // TA asks to see ME's place: ME is asked and allows it (29)
        post(ConnectRequests.buildPermissionRequest(TA, ME, 1, 4, true));
        deliverPushes(); // with the reply to ME's connect request (2)
        Activity any = open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        ConfirmConnectDialogActivity agreed = open(ConfirmConnectDialogActivity.class, started(any, ConfirmConnectDialogActivity.class));
        assertNotNull(withText(agreed, "0002同意了您的连接请求！"));
        answer("确定");
        BackendStandIn.waitUntil(() -> last(29) != null);
        assertTrue(state().getJSONObject("perms").getJSONObject(ME + "|" + TA).getBoolean("lookPlace"));
        // ME asked to see TA's traffic and TA agreed: ME is told in a notification that opens the settings
        post(ConnectRequests.buildPermissionRequest(ME, TA, 1, 5, true));
        post(ConnectRequests.buildPermissionStatusRequest(TA, ME, "lookFlow", true, 1));
        deliverPushes();
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification("heart_permission_feedback", 155);
        assertNotNull(shown);
        assertEquals(ConnectSettingActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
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
