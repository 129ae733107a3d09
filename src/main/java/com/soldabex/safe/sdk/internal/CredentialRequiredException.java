package com.soldabex.safe.sdk.internal;

import android.content.Intent;

public final class CredentialRequiredException extends SdkException {

    public CredentialRequiredException() {
        super();
    }

    public CredentialRequiredException(ErrorInfo cause) {
        super(cause);
    }

    private Intent intent;

    @Override
    public String getMessage() {
        // The fixed credential message is used only when an intent is set. Otherwise the
        // superclass message is used.
        if (intent != null) return "User needs to (re)enter credentials.";

        return super.getMessage();
    }
}
