package com.soldabex.safe.sdk.internal;

import com.android.volley.AuthFailureError;

/**
 * Error raised while a request builds its body or headers. It is an AuthFailureError so that
 * Volley accepts it from getParams/getBody; CredentialRequiredException is the SDK's case.
 */
public class SdkException extends AuthFailureError {

    public SdkException() {
        super();
    }

    public SdkException(ErrorInfo info) {
        super(info);
    }
}
