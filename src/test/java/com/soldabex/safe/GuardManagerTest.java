package com.soldabex.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldabex.safe.sdk.GuardManager;
import com.soldabex.safe.sdk.internal.Event;
import com.soldabex.safe.sdk.internal.EventBus;
import com.soldabex.safe.sdk.internal.EventListener;
import com.soldabex.safe.sdk.internal.PreferenceStore;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SettingsStore;
import com.soldabex.safe.sdk.internal.UserSession;
import com.unicom.wohome.BackendStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GuardManager's setup, login and logout, as App joins them, against the safety server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuardManagerTest {

    static final String PHONE = "13900000001";

    private final List<Object> loginStates = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public String getEventName() {
            return "login_state_change";
        }

        @Override
        public void onEvent(Event event) {
            loginStates.add(event.getData()[0]);
        }
    };

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        // App.onCreate has set the module up for this test's application; its stores are statics
        // still bound to the first test's one: point them at this one.
        set(SettingsStore.class, null, "prefs", PreferenceStore.create("Settings"));
        set(UserSession.class, UserSession.getInstance(), "prefs", null);
        EventBus.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(listener);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static JSONObject state() throws Exception {
        return BackendStandIn.call("GET", 9090, "/stub/state", null);
    }

    /** The params of the stand-in's last answered request of this type, or null. */
    static JSONObject lastRequest(int uuid) throws Exception {
        JSONArray requests = state().getJSONArray("requests");
        for (int i = requests.length() - 1; i >= 0; i--) {
            if (requests.getJSONObject(i).getInt("uuid") == uuid) {
                return requests.getJSONObject(i).getJSONObject("params");
            }
        }
        return null;
    }

    void login() throws Exception {
        GuardManager.getInstance().login(PHONE);
        BackendStandIn.waitUntil(() -> loginStates.contains(true));
    }

    @Test
    public void setupReadiesTheSdkAndRegistersThePlatform() throws Exception {
        GuardManager.setup(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), SdkCore.getInstance().getContext());
        BackendStandIn.waitUntil(() -> SettingsStore.isRegistered() && lastRequest(1) != null);
        assertEquals("PingTai", lastRequest(1).getString("channel"));
        JSONObject platforms = state().getJSONObject("platforms");
        JSONObject device = platforms.getJSONObject(platforms.keys().next());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.getString("appId"));
    }

    @Test
    public void loginSetsTheSessionAndPostsTheChange() throws Exception {
        login();
        assertEquals(PHONE, UserSession.getInstance().getSelfPhone());
        assertTrue(UserSession.getInstance().isFirstRegister());
        assertEquals(PHONE, lastRequest(15).getString("phone"));
        assertTrue(state().getJSONObject("users").getJSONObject(PHONE).getBoolean("online"));
    }

    @Test
    public void logoutClearsTheSessionWhenTheServerConfirmsThePhone() throws Exception {
        login();
        GuardManager.getInstance().logout();
        BackendStandIn.waitUntil(() -> loginStates.contains(false));
        assertEquals("", UserSession.getInstance().getSelfPhone());
        assertFalse(UserSession.getInstance().isFirstRegister());
        assertFalse(state().getJSONObject("users").getJSONObject(PHONE).getBoolean("online"));
    }

    @Test
    public void logoutKeepsTheSessionWhenTheServerDoesNotKnowThePhone() throws Exception {
        login();
        BackendStandIn.fresh(); // the server forgets the user
        GuardManager.getInstance().logout();
        BackendStandIn.waitUntil(() -> lastRequest(39) != null);
        for (int i = 0; i < 10; i++) { // let the reply reach the main thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PHONE, UserSession.getInstance().getSelfPhone());
        assertTrue(UserSession.getInstance().isFirstRegister());
        assertFalse(loginStates.contains(false));
    }
}
