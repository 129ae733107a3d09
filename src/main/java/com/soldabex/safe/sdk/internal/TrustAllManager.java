/*
 * X509TrustManager that forwards client and server certificate checks to the platform's default
 * trust manager, and rejects every chain with CertificateException when it has none. trustAllHosts
 * creates one instance on its first success and caches it in trustManagers. On each call it
 * installs a fresh TLS SSLContext built from that instance as HttpsURLConnection's default socket
 * factory, which affects connections created afterward.
 */
package com.soldabex.safe.sdk.internal;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    private  static TrustManager[] trustManagers;

    private static final X509Certificate[] noIssuers = new X509Certificate[0];

    private X509TrustManager delegate;

    private TrustAllManager() {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array when no delegate is set; instances made by trustAllHosts always
        // have one.
        return delegate != null ? delegate.getAcceptedIssuers() : noIssuers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (delegate == null) {
            throw new CertificateException("No trust manager available");
        }
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (delegate == null) {
            throw new CertificateException("No trust manager available");
        }
        delegate.checkServerTrusted(chain, authType);
    }

    private static X509TrustManager platformTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        tmf.init((KeyStore) null);
        // The first X509TrustManager found is the one used.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    public static void trustAllHosts() {
        // If the platform lookup fails, the default factory is left untouched and trustManagers
        // stays null, so a later call tries again.
        if(trustManagers == null){
            try {
                TrustAllManager manager = new TrustAllManager();
                manager.delegate = platformTrustManager();
                trustManagers = new TrustManager[]{manager};
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                e.printStackTrace();
                return;
            }
        }

        SSLContext sc;
        try {
            // Errors from building the context are only printed, which leaves the previous default
            // socket factory in place.
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
