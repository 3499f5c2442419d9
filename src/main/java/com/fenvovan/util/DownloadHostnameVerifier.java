/*
 * Hostname check that FileDownloader installs on HTTPS download connections; verify defers
 * entirely to HttpsURLConnection's default verifier, so it accepts exactly the hosts that verifier
 * accepts.
 */
package com.fenvovan.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DownloadHostnameVerifier implements HostnameVerifier {
    final FileDownloader downloader;

    DownloadHostnameVerifier(FileDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
