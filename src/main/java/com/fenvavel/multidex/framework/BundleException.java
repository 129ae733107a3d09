/*
 * Checked exception whose optional cause is kept in its own transient field and not passed to
 * Exception, so getNestedException returns it while getCause() stays null.
 */
package com.fenvavel.multidex.framework;

public class BundleException extends Exception {

    private transient Throwable throwable;
    public BundleException(String message, Throwable throwable) {
        super(message);
        this.throwable = throwable;
    }

    public BundleException(String message) {
        super(message);
        this.throwable = null;
    }
    

    public Throwable getNestedException(){
    return this.throwable;
    }

}
