/*
 * Wraps the platform's default X509 trust manager, built from the system key store, and passes
 * each check and the accepted-issuer list straight to it, so downloads trust the same authorities
 * the system does.
 */
package com.fenvovan.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of FileDownloader's TLS context: checks server certificates against the
 * system's trusted authorities.
 */
class DownloadTrustManager implements X509TrustManager {
    final FileDownloader downloader;
    private final X509TrustManager system;

    DownloadTrustManager(FileDownloader downloader) throws Exception {
        this.downloader = downloader;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the system's default trusted certificates.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // When several X509 managers are returned, the last one is kept.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        this.system = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain does not lead to a trusted authority, which
        // fails the TLS handshake.
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
