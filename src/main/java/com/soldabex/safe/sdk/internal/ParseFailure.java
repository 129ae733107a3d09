package com.soldabex.safe.sdk.internal;

/**
 * A response that arrived but could not be read (Volley's ParseError under the SDK's name).
 */
public class ParseFailure extends NetError {

    public ParseFailure(Throwable cause) {
        super(cause);
    }
}
