package com.unicom.wohome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Starts the back-end stand-in (stubs/backend/server.js) on this machine once per run, speaks to it
 * in the role of the devices and operators, and waits for the app's replies on the main looper.
 */
public final class BackendStandIn {

    /** The address the stand-in listens on: the same setting that points the app at it. */
    static final String HOST = System.getProperty("wohome.host", "127.0.0.1");

    private BackendStandIn() {
    }

    public static synchronized void start() throws Exception {
        startSafety();
        if (listening()) {
            return;
        }
        File dir = new File("stubs/backend");
        ProcessBuilder builder = new ProcessBuilder("node", "server.js").directory(dir);
        builder.environment().put("BACKEND_HOST", HOST);
        final Process process = builder.redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "backend-" + HOST + ".log")))
                .start();
        stopOnExit(process);
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    /** The safety module's server stand-in (stubs/safety/server.js, port 9090), logging to the temp folder. */
    private static void startSafety() throws Exception {
        if (listening(9090)) {
            return;
        }
        File log = new File(System.getProperty("java.io.tmpdir"), "safety-server-" + HOST + ".log");
        ProcessBuilder builder = new ProcessBuilder("node", "server.js").directory(new File("stubs/safety"));
        builder.environment().put("BACKEND_HOST", HOST);
        final Process process = builder.redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log))
                .start();
        stopOnExit(process);
        for (int i = 0; i < 100 && !listening(9090); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the stand-in with this JVM and waits until it has ended, so the next test class's JVM doesn't find a dying server on the port. */
    private static void stopOnExit(Process process) {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
        }));
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket(HOST, port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket(HOST, 9083)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts it if needed and clears everything it holds. */
    public static void fresh() throws Exception {
        start();
        call("POST", 9081, "/stub/reset", "{}");
        call("POST", 9090, "/stub/reset", "{}");
    }

    public static JSONObject call(String method, int port, String pathAndQuery, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + HOST + ":" + port + pathAndQuery).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-type", "application/json");
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** Registers an account through the stand-in's own endpoints, as the register screen does. */
    public static void registerUser(String phone, String password) throws Exception {
        call("POST", 9080, "/wohome/app/create_vcode?appid=x&appkey=x", "{\"flag\":\"new\",\"account\":\"" + phone + "\"}");
        String code = call("GET", 9081, "/stub/vcode?account=" + phone, null).getString("code");
        call("POST", 9080, "/wohome/app/user_register?appid=x",
                "{\"account\":\"" + phone + "\",\"passwd\":\"" + password + "\",\"name\":\"" + phone + "\",\"vcode\":\"" + code + "\"}");
    }

    /** Logs in and returns the token reply (access_token, refresh_token, openid). */
    public static JSONObject login(String phone, String password) throws Exception {
        return call("POST", 9080, "/wohome/oauth2/token?grant_type=password&appid=x&appkey=x&timestamp=0&scope=",
                "{\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}");
    }

    /** Runs the main looper until the condition holds (replies arrive from the request threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
