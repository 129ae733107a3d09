package com.unicom.wohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.user.LoginActivity;
import com.unicom.wohome.user.RegisterActivity;
import com.unicom.wohome.user.ResetPasswordActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, through the screens' own code against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static final String PHONE = "13800000000";

    /** The stand-ins are up before Robolectric creates the application, whose start registers the safety module. */
    @BeforeClass
    public static void standIns() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void setUp() throws Exception {
        BackendStandIn.fresh();
        App.token = null; // statics outlive a test
        App.mainActivityLaunched = false;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_ios_message);
        return t == null ? "" : t.getText().toString();
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static boolean tokenValid(String token) throws Exception {
        return BackendStandIn.call("GET", 9080, "/wohome/oauth2/check_token?access_token=" + token, null).getInt("ecode") == 0;
    }

    /** Waits for the log-in reply: MainActivity started and a token the stand-in accepts saved. */
    static void assertLoggedIn(Activity a) throws Exception {
        BackendStandIn.waitUntil(() -> MainActivity.class.getName().equals(started(a)));
        assertTrue(tokenValid(prefs().getString("token", null)));
    }

    @Test
    public void indexWithoutTokenOffersLoginAndRegister() {
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRegister).getVisibility());
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesBadPhoneAndWrongPasswordThenLogsIn() throws Exception {
        BackendStandIn.registerUser(PHONE, "abcd1234");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edtPhone, "12345");
        type(a, R.id.edtPassword, "abcd1234");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(a, R.id.edtPhone, PHONE);
        type(a, R.id.edtPassword, "wrong1234");
        a.findViewById(R.id.btnLogin).performClick();
        BackendStandIn.waitUntil(() -> dialogMessage().equals("账号或密码错误"));
        assertNull(prefs().getString("token", null));

        type(a, R.id.edtPassword, "abcd1234");
        a.findViewById(R.id.btnLogin).performClick();
        assertLoggedIn(a);
        // the safety module gets the user: its server signs the phone in (type 15)
        BackendStandIn.waitUntil(() -> BackendStandIn.call("GET", 9090, "/stub/state", null).getJSONObject("users").has(PHONE));
    }

    @Test
    public void registerWithCodeThenLogIn() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.edtPhone, PHONE);
        type(a, R.id.edtPassword, "abcd1234");
        a.findViewById(R.id.btnGetSecurityCode).performClick();
        BackendStandIn.waitUntil(() -> a.findViewById(R.id.btnRegister).isEnabled());
        type(a, R.id.edtSecurity, BackendStandIn.call("GET", 9081, "/stub/vcode?account=" + PHONE, null).getString("code"));
        a.findViewById(R.id.btnRegister).performClick();
        BackendStandIn.waitUntil(() -> dialogMessage().equals("注册成功，请登录"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        assertLoggedIn(a);
        BackendStandIn.waitUntil(() -> BackendStandIn.call("GET", 9090, "/stub/state", null).getJSONObject("users").has(PHONE));
    }

    @Test
    public void resetPasswordThenNewOneLogsIn() throws Exception {
        BackendStandIn.registerUser(PHONE, "abcd1234");
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(a, R.id.edtPhone, PHONE);
        a.findViewById(R.id.btnGetSecurityCode).performClick();
        BackendStandIn.waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.edtSecurity, BackendStandIn.call("GET", 9081, "/stub/vcode?account=" + PHONE, null).getString("code"));
        type(a, R.id.edtPassword, "abc123"); // not the password rule: refused before anything is sent
        type(a, R.id.edtRepeatPassword, "abc123");
        a.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("请按要求输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPassword, "wxyz5678");
        type(a, R.id.edtRepeatPassword, "wxyz5678");
        a.findViewById(R.id.btnResetPassword).performClick();
        BackendStandIn.waitUntil(() -> dialogMessage().equals("密码重置成功"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ios_right).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        assertEquals(0, BackendStandIn.login(PHONE, "wxyz5678").getInt("ecode"));
        assertEquals(1007, BackendStandIn.login(PHONE, "abcd1234").getInt("ecode"));
        assertEquals(1007, BackendStandIn.login(PHONE, "abc123").getInt("ecode"));
    }

    @Test
    public void indexRefreshesWeekOldToken() throws Exception {
        BackendStandIn.registerUser(PHONE, "abcd1234");
        JSONObject old = BackendStandIn.login(PHONE, "abcd1234");
        // what App.onCreate loads from the saved token
        App.token = old.getString("access_token");
        App.refresh_token = old.getString("refresh_token");
        App.opendid = old.getString("openid");
        App.token_refreshed_time = System.currentTimeMillis() - 7 * 86400000L;
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        BackendStandIn.waitUntil(() -> prefs().getString("token", null) != null);
        String token = prefs().getString("token", null);
        assertNotEquals(old.getString("access_token"), token);
        assertTrue(tokenValid(token));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), started(a));
    }
}
