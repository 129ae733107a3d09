package com.soldabex.safe.sdk.internal;

/**
 * Push constants: the topic handlers listen on, the payload keys and the push type name.
 */
public final class AppConstants {

    /** Topic of server messages; PushHandler.getTopics of the handlers returns the same text. */
    public static final String TYPE_MESSAGE = "com.soldabex.safe.push_message";

    /** Topic of every other push action (registration, notification opened ...). */
    public static final String TYPE_OTHER = "com.soldabex.safe.push_other";

    /** Push type reported by the JPush payloads; LoginHelper asks the plugin data under this name. */
    public static final String PUSH_TYPE_JPUSH = "Jpush";

    public static final String KEY_TAG = "tag";

    public static final String KEY_PROTOCOL = "protocol";

    public static final String LOG_TAG = "JPushReceiver";
}
