/*
 * Base listener answering a live count of 1; subclasses supply the rest.
 */
package com.fenvavel.opensdk.stream;

public abstract class SimpleStreamLiveListener implements IStreamLiveModule.StreamLiveListener {

    @Override
    public int getMultiLiveCount() {
        return 1;
    }

}
