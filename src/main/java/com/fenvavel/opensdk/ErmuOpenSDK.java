package com.fenvavel.opensdk;

import android.app.Application;

import com.fenvavel.opensdk.setup.ISetupDevModule;
import com.fenvavel.opensdk.setup.conn.SetupDevModule;

/**
 * Entry of the camera open SDK: holds the application, the API endpoint and the access token,
 * and hands out the setup module. One instance per process.
 */
public class ErmuOpenSDK {

    /**
     * Request/response logger of the API client.
     */
    public interface Log {
        void log(String msg);
    }

    private static ErmuOpenSDK instance;

    private Application application;
    private String endpoint;
    private String accessToken;
    private String projectId;
    private String baiduAk;
    private String baiduSk;
    private ISetupDevModule setupDevModule;
    private final Log log = new Log() {
        @Override
        public void log(String msg) {
            OSLog.i(msg);
        }
    };

    private ErmuOpenSDK() {
    }

    public static synchronized ErmuOpenSDK newInstance() {
        if (instance == null) {
            instance = new ErmuOpenSDK();
        }
        return instance;
    }

    public ErmuOpenSDK init(Application application) {
        this.application = application;
        return this;
    }

    /** The API host, e.g. "https://api.example.com"; requests go to endpoint + "/v2/pcs/device". */
    public ErmuOpenSDK configEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public ErmuOpenSDK configBaiduToken(String ak, String sk) {
        this.baiduAk = ak;
        this.baiduSk = sk;
        return this;
    }

    public ErmuOpenSDK configToken(String accessToken, String projectId) {
        this.accessToken = accessToken;
        this.projectId = projectId;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public Log Log() {
        return log;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public synchronized ISetupDevModule getSetupDevModule() {
        if (setupDevModule == null) {
            setupDevModule = new SetupDevModule(this);
        }
        return setupDevModule;
    }
}
