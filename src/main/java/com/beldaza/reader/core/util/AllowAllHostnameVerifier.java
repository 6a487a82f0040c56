/*
 * Hostname verifier whose verify method passes every check to the platform's default HTTPS
 * hostname verifier and returns its answer unchanged.
 */
package com.beldaza.reader.core.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
