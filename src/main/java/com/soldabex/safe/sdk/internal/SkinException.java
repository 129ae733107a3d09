/*
 * Runtime exception whose message lists the app package, the skin resource package, and the
 * resource type and field that failed. The original error is kept as the cause.
 */
package com.soldabex.safe.sdk.internal;

import java.util.Locale;

/**
 * 皮肤资源异常
 */
public final class SkinException extends RuntimeException {

    public SkinException(String appId, String skinId,
                         String type, String field,
                         Throwable cause) {
        super(String.format(Locale.getDefault(),
                "Skin error: [appId：%s, skinRes:%s, type:%s, field:%s]",
                appId, skinId, type, field), cause);
    }

}
