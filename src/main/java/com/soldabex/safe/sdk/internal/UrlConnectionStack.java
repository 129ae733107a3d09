package com.soldabex.safe.sdk.internal;

import com.android.volley.toolbox.HurlStack;

/**
 * HTTP transport over HttpURLConnection (Volley's HurlStack).
 */
public class UrlConnectionStack extends HurlStack {
}
