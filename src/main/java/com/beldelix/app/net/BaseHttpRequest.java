/*
 * Runs the app's HTTP calls on a shared cached thread pool and sends each response body, as a JSON
 * string, back to a caller's Handler in a Message whose what is the command code. The main request
 * path checks the network, sends a GET or POST, and on a token-expiry reply refreshes the access
 * token once and retries. Every request method throws if the pool is null or shut down, so
 * initPool or newThreadPool must run after closeThreadPool. Tasks look at the pool again before
 * dispatching, so replies that arrive after a shutdown are logged and dropped.
 */
package com.beldelix.app.net;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.common.app.net.response.ResponseBean;
import com.common.app.net.response.SystemCode;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.socks.library.KLog;
import com.unicom.wohome.App;
import com.unicom.wohome.user.RefreshTokenbean;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseHttpRequest extends URL {
    public static int threadNum=0;
    public static final String TAG = BaseHttpRequest.class.getCanonicalName();

    /**
     * Shared by every request method. A task reads this field when it starts running, not when it
     * is queued, and tests that pool before it posts its result.
     */
    private ExecutorService pool;


    // 最新starting通用线程的线程id
    private volatile long curGeneralGetThreadId;

    protected BaseHttpRequest() {
        pool = Executors.newCachedThreadPool();
    }

    /**
     * shutdownNow interrupts running workers. A general_get loop waiting for the network returns
     * at once; other tasks finish their HTTP call, then see the shut-down pool and skip dispatch.
     */
    public void closeThreadPool(){
        if(pool!=null){
            pool.shutdownNow();
        }
    }

    public boolean isThreadPoolClosed(){
        if(pool==null){
            return true;
        }

        if(pool.isShutdown()||pool.isTerminated()){
            return true;
        }

        return false;
    }

    /**
     * Creates a pool only when none is open, so calling it more than once still leaves a single
     * pool.
     */
    public void initPool(){
        if(isThreadPoolClosed()){
            newThreadPool();
        }
    }

    public void newThreadPool(){
        if (isThreadPoolClosed()) {
            pool=Executors.newCachedThreadPool();
        }
    }

    /**
     * With a non-empty access_token in pathParams, a reply carrying a refresh code triggers one
     * refreshToken call and one retry; a second expiry reply is sent on as is. If the refresh
     * fails, the reply becomes an ecode-119 JSON. Without a token there is no retry. When the
     * network is down, no request is sent and the caller gets ECODE_NO_INTERNET.
     */
    protected void request(final SERVER server, @Nullable final HttpParameters pathParams, @Nullable final HttpParameters bodyParams, final Handler handler) {
        if (pool == null) {
            KLog.e("pool is null");
            throw new RuntimeException("pool is null");
        }

        if (pool.isShutdown() || pool.isTerminated()) {
            KLog.e("pool has destroyed");
            throw new RuntimeException("pool has destroyed");
        }


        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ExecutorService myPool = pool;
                String json = "";
                // 检查网络

                if (!Utils.isNetworkEnable(App.getApp())) {
                    // 给上层返回-4的错误
                    KLog.d("网络异常");
                    ResponseBean errResp = new ResponseBean();
                    errResp.setEcode(SystemCode.ECODE_NO_INTERNET);
                    errResp.setEmsg("网络异常，请检查网络连接");
                    json = JsonUtil.jsonFromObject(errResp);

                } else {

                    // A null pathParams means no token, so the branch that dereferences pathParams
                    // for a retry is only reached when it is non-null.
                    String token = pathParams == null ? null : (String) pathParams.getValue("access_token");
                    if (!TextUtils.isEmpty(token)) {
                        // Any method string other than exactly "GET" is sent as a POST.
                        if (server.method.equals("GET")) {
                            KLog.d("do get");
                            json = HttpsUtils.openGetUrl(server.getUri(pathParams));
                            // access_token过期时，刷新token后重试，刷新失败则要求重新登录
                            if (needRefreshToken(json)) {
                                if (refreshToken()) {
                                    // Stores the token that refreshToken just saved, so the
                                    // rebuilt URI carries the new access_token.
                                    pathParams.add("access_token", App.token);
                                    json = HttpsUtils.openGetUrl(server.getUri(pathParams));
                                } else {
                                    json = needToReSign(json);
                                }
                            }
                        } else {
                            KLog.d("do post");
                            json = HttpsUtils.openPostUrl(server.getUri(pathParams), bodyParams);
                            // access_token过期时，刷新token后重试，刷新失败则要求重新登录
                            if (needRefreshToken(json)) {
                                if (refreshToken()) {
                                    pathParams.add("access_token", App.token);
                                    json = HttpsUtils.openPostUrl(server.getUri(pathParams), bodyParams);
                                } else {
                                    json = needToReSign(json);
                                }
                            }
                        }
                    } else {
                        if (server.method.equals("GET")) {
                            KLog.d("do get");
                            json = HttpsUtils.openGetUrl(server.getUri(pathParams));
                        } else {
                            KLog.d("do post");
                            json = HttpsUtils.openPostUrl(server.getUri(pathParams), bodyParams);
                        }
                    }
                }

                // 分发给应用
                if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                    KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
                } else {
                    Message msg = handler.obtainMessage(server.cmd);
                    msg.obj = json;
                    msg.sendToTarget();
                }
            }
        });
    }

    // 用refresh_token换取新的token并保存
    private synchronized boolean refreshToken() {
        boolean success = false;
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        HttpParameters httpPathParams = new HttpParameters();
        httpPathParams.add("grant_type", "refresh_token");
        httpPathParams.add("refresh_token", App.refresh_token);//注意此处使用的是refresh_token
        httpPathParams.add("appid", "YOUR_APP_ID");

        String rToken = HttpsUtils.openGetUrl(URL.SERVER.REFRESH_TOKEN.getUri(httpPathParams));
        RefreshTokenbean refreshTokenbeen = JsonUtil.objectFromJson(rToken, RefreshTokenbean.class);
        if (refreshTokenbeen != null && refreshTokenbeen.getEcode() == 0) {//取新的token成功
            success = true;
            App.token = refreshTokenbeen.getAccess_token();
            App.refresh_token = refreshTokenbeen.getRefresh_token();
            App.token_refreshed_time = System.currentTimeMillis();
            // 保存
            SharedPreferences.Editor editors = spf.edit();
            editors.putString("token", App.token);
            editors.putString("refresh_token", App.refresh_token);
            editors.putLong("token_refreshed_mills", App.token_refreshed_time);
            editors.commit();

        }
        return success;
    }

    /**
     * A null or unparsable reply counts as not needing a refresh.
     */
    private boolean needRefreshToken(String json) {
        boolean rlt = false;
        if (json != null) {
            ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
            // 1454、1453 表示token需要刷新
            if (responseBean != null && (responseBean.getEcode() == 1454 || responseBean.getEcode() == 1453)) {
                rlt = true;
            }
        }
        return rlt;
    }

    /**
     * The json argument is not used; the result carries only ecode 119 and no other fields.
     */
    private String needToReSign(String json) {
        // 手动造一身errJson
        ResponseBean responseBean = new ResponseBean();
        responseBean.setEcode(119);//登录已过期，请重新登录
        return JsonUtil.jsonFromObject(responseBean);
    }

    /**
     * Posts the raw params string to the servlet URL with no network check or token refresh. The
     * caller's arg comes back in arg1, so one Handler can tell several callers' replies apart
     * under the same cmd.
     */
    protected void request(final int arg, final int cmd, final String servlet, final String params, final Handler handler) {
        if (pool == null) {
            KLog.e("pool is null");
            throw new RuntimeException("pool is null");
        }

        if (pool.isShutdown() || pool.isTerminated()) {
            KLog.e("pool has destroyed");
            throw new RuntimeException("pool has destroyed");
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ExecutorService myPool = pool;
                String json = HttpsUtils.openPostUrl(servlet, params);

                if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                    KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
                } else {
                    Message msg = handler.obtainMessage(cmd);
                    msg.obj = json;
                    msg.arg1 = arg;
                    msg.sendToTarget();
                }
            }
        });
    }


    /**
     * Fire-and-forget POST with no Handler. When the reply fails to parse or is not a success and
     * repeat is true, the same body is posted once more and that second reply is discarded.
     */
    protected void request(final String servlet, final String params, final boolean repeat) {
        if (pool == null) {
            KLog.e("pool is null");
            throw new RuntimeException("pool is null");
        }

        if (pool.isShutdown() || pool.isTerminated()) {
            KLog.e("pool has destroyed");
            throw new RuntimeException("pool has destroyed");
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ExecutorService myPool = pool;
                String json = HttpsUtils.openPostUrl(servlet, params);
                if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                    KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
                }

                ResponseBean myResp = JsonUtil.objectFromJson(json, ResponseBean.class);
                // 当不成功时重试提交一次
                if ((myResp == null || !myResp.isSuccess()) && repeat) {
                    HttpsUtils.openPostUrl(servlet, params);
                }
            }
        });
    }

    /**
     * The reply is dropped when token no longer equals App.token, so a reply sent under an old
     * login never reaches the app; token must be non-null. hg is passed back unchanged in the
     * Message data under the key "hg".
     */
    protected void requestWithHg(final SERVER server, final HttpParameters params, final String token, final String hg, final Handler handler) {
        if (pool == null) {
            KLog.e("pool is null");
            throw new RuntimeException("pool is null");
        }

        if (pool.isShutdown() || pool.isTerminated()) {
            KLog.e("pool has destroyed");
            throw new RuntimeException("pool has destroyed");
        }

        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ExecutorService myPool = pool;
                String json = HttpsUtils.openPostUrl(server.getUri(null), params);

                KLog.i("返回json -> " + json);

                if (!token.equals(App.token)) {
                    KLog.i(TAG, "监测到App.token发生变化，响应不需要分发给应用处理");
                    return;
                }

                if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                    KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
                } else {
                    Message msg = handler.obtainMessage(server.cmd);
                    msg.obj = json;
                    Bundle bundle = new Bundle();
                    bundle.putString("hg", hg);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Sends the files map with params.getBundleParams() to the server URI, which is built without
     * path parameters, and dispatches the reply under server.cmd.
     */
    protected void uploadFile(final SERVER server, final HttpParameters params, final Map<String, File> files, final Handler handler) {
        if (pool == null) {
            KLog.e("pool is null");
            throw new RuntimeException("pool is null");
        }

        if (pool.isShutdown() || pool.isTerminated()) {
            KLog.e("pool has destroyed");
            throw new RuntimeException("pool has destroyed");
        }

        pool.execute(new Runnable() {
            @Override
            public void run() {
                final ExecutorService myPool = pool;
                String json = HttpsUtils.uploadFile(server.getUri(null), params.getBundleParams(), files);
                KLog.i(TAG, "返回json -> " + json);
                if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                    KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
                } else {
                    Message msg = handler.obtainMessage(server.cmd);
                    Log.i("TAG", "cmd为" + server.cmd);
                    msg.obj = json;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Loops until a usable reply is dispatched or the task is told to stop. It stops on a null or
     * empty token, a token change, a shut-down pool, or a newer generalGetRequest. While
     * App.isNetWorkOk is false it waits GRT ms between checks. Any parsed reply that is not a
     * network error is dispatched, business errors included.
     */
    protected void generalGetRequest(final SERVER server,
                                     final HttpParameters params, final String token, final Handler handler) {
        if (pool == null) {
            KLog.e("pool is null");
            throw new RuntimeException("pool is null");
        }

        if (pool.isShutdown() || pool.isTerminated()) {
            KLog.e("pool has destroyed");
            throw new RuntimeException("pool has destroyed");
        }

        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Written before curThdId is read, so this task makes itself the latest one and
                // any older loop drops out at its next check.
                curGeneralGetThreadId = Thread.currentThread().getId();

                final long GRT = 15000;
                long wt = 100;

                long curThdId = Thread.currentThread().getId();
                final ExecutorService myPool = pool;
                while (curThdId == curGeneralGetThreadId) {

                    if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                        KLog.i(TAG, "ExecutorService pool is null 或已关闭，general_get响应不需要分发给应用处理");
                        return;
                    }

                    if (token == null || token.equals("")) {
                        KLog.i(TAG, "general_get线程监测到App.token为空，退出");
                        return;
                    }

                    if (!App.isNetWorkOk) {
                        KLog.i(TAG, "general_get线程监测到App.hasNetwork为false，等待网络信号");
                        try {
                            Thread.sleep(GRT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt while waiting for the network, such as one from
                            // closeThreadPool, ends the task.
                            return;
                        }
                        continue;
                    }

                    // 最新starting通用线程，才有权利上发请求
                    if (curThdId != curGeneralGetThreadId) {
                        KLog.i(TAG, "老的线程上发起general_get请求，退出");
                        return;
                    }

                    // 监测到App.token与token不一致，就中断通用请求
                    if (!token.equals(App.token)) {
                        KLog.i(TAG, "general_get线程监测到App.token发生变化，general_get响应不需要分发给应用处理");
                        return;
                    }

                    if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                        KLog.i("ExecutorService pool is null 或已关闭，general_get响应不需要分发给应用处理");
                        return;
                    }
                    String json = HttpsUtils.openPostUrlByGeneralGet(
                            server.getUri(null), params, token);
                    if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
                        KLog.i("ExecutorService pool is null 或已关闭，general_get响应不需要分发给应用处理");
                        return;
                    }

                    // 老的连接上收到的general_get响应，不需要分发给应用处理，退出
                    if (curThdId != curGeneralGetThreadId) {
                        KLog.i(TAG, "老的连接上收到的general_get响应，不需要分发给应用处理");
                        return;
                    }

                    ResponseBean myResp = JsonUtil
                            .objectFromJson(json, ResponseBean.class);

                    // The backoff sleeps are 100, 200, 400, 800, 1600, 3200, 6400 and 12800 ms;
                    // the next doubling gives 25600, which is capped, so every later wait is 15000
                    // ms. If this sleep is interrupted the loop carries on, and the pool check at
                    // the top ends it when the interrupt came from shutdownNow.
                    if (myResp == null || myResp.isNetError()) {
                        // 网络错误时退避重试，间隔逐次加倍，最多GRT
                        try {
                            Thread.sleep(wt);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        wt = wt * 2;
                        if (wt > GRT) {
                            wt = GRT;
                        }
                    } else {
                        // 分发给应用
                        Message msg = handler.obtainMessage(server.cmd);
                        msg.obj = json;
                        msg.sendToTarget();
                        return;
                    }

                }

                // Reached only when the while test fails, meaning another task overwrote
                // curGeneralGetThreadId between two passes of the loop.
                KLog.i(TAG, "老的线程上发起general_get请求，退出");
            }
        });
    }
}
