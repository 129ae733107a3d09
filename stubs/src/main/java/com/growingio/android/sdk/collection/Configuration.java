/* Stand-in for the GrowingIO SDK's start-up settings (not served by any registry): it only keeps what it is given. */
package com.growingio.android.sdk.collection;

public class Configuration {
    String channel;
    boolean debugMode;

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
