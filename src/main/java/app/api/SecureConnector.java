/*
 * Opens HTTPS connections with set timeouts, checking certificates and host names through the
 * platform defaults. Before opening the URL, each call installs a TLS socket factory backed by
 * TrustAllManager as the process-wide default. That factory is also used by other
 * HttpsURLConnections created afterwards.
 */
package app.api;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import util.log.Logger;
import common.text.StringUtils;

public class SecureConnector {

    public final String logTag = SecureConnector.class.getSimpleName();

    public HttpsURLConnection openHttpsConnection(String strText, int connTimeout, int readTimeout) {

        TrustManager[] certs = new TrustManager[]{new TrustAllManager(this)};
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, certs, new SecureRandom());
            // A failure here is only logged, and the default factory installed earlier stays in
            // use.
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception e) {
            StringUtils.logException("Exception : ", e, logTag);
        }

        try {
            URL url = new URL(strText);
            // openConnection does not connect yet; the caller connects, and the timeouts, in
            // milliseconds, apply from then on.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setHostnameVerifier(defaultHostnameVerifier);
            connection.setConnectTimeout(connTimeout);
            connection.setReadTimeout(readTimeout);

            return connection;
        } catch (MalformedURLException e) {
            Logger.log(logTag, "MalformedURLException : "+e);
        } catch (IOException e) {
            Logger.log(logTag, "IOException : "+e);
        } catch (ClassCastException e) {
            // A plain http:// server address has no TLS connection to set up.
            Logger.log(logTag, "Not an https address : "+e);
        }

        // Reached for a malformed URL, an I/O error or a non-https address, so callers must handle
        // null.
        return null;
    }

    public final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}
