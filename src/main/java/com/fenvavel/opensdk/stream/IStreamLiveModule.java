/*
 * Declares configure methods for tokens and a live count, the start, pre, next and stop controls,
 * and a StreamLiveListener whose methods give a live count, fill a caller-supplied StreamItem set
 * and receive StreamStatus updates.
 */
package com.fenvavel.opensdk.stream;

import java.util.Set;

public interface IStreamLiveModule {

    public interface StreamLiveListener {

        public int getMultiLiveCount();

        public boolean getStreamItem(Set<StreamItem> streamset);

        public void onStreamStatus(StreamStatus status);
    }

    public void configureAccessToken(String accessToken);

    public void configureMultiLiveCount(int count);

    public void configureBaiduAccessToken(String accessToken);

    public void configureLyyUserToken(String lyyUserToken);
    public void configureLyyUserConfig(String lyyUserConfig);

    public void start();

    public void pre();

    public void next();

    public void stop();

    public void addStreamLiveListener(StreamLiveListener listener);
}
