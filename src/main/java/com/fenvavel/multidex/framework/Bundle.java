package com.fenvavel.multidex.framework;

import java.io.InputStream;

/**
 * Bundle
 * Interface as a bundle describer
 */
public interface Bundle {
    /** Bundle id. */
    long getBundleId();

    /** Bundle location. */
    String getLocation();

    /*
     * Bundle state.
     */

    int getState();

    
    /*
     * Updates the bundle with the content of the given stream.
     */
    void update(InputStream input) throws BundleException;
}
