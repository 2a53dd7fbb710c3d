/*
 * X509 trust manager whose delegate is looked up once, when the instance is built. If no default
 * can be found, each check throws CertificateException, so connections using it fail rather than
 * go unchecked.
 */
package app.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

    private final X509TrustManager platformManager;

    public TrustAllManager(SecureConnector connector) {
        platformManager = findPlatformManager();
    }

    // Certificate checks are handed to the platform's default trust manager.
    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's list is used, and any later ones are
            // ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // no default trust manager available; every check fails
        }
        return null;
    }

    @Override
    public void checkClientTrusted( X509Certificate[] certs, String authType ) throws CertificateException {
        if (platformManager == null) throw new CertificateException("No default trust manager");
        platformManager.checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted( X509Certificate[] certs, String authType ) throws CertificateException {
        if (platformManager == null) throw new CertificateException("No default trust manager");
        platformManager.checkServerTrusted(certs, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns no issuers; neither check above consults this list.
        return new X509Certificate[0];
    }
}
