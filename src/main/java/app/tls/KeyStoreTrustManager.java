/*
 * Wraps one or more platform X509 trust managers, each built from a key store, and consults them
 * as a group: a server chain passes if any accepts it, the accepted issuers are those of all, and
 * client chains go to the first. Each constructor adds at least one manager.
 */
package app.tls;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of a key store: the system's, or those of a key store file.
 */
public class KeyStoreTrustManager implements X509TrustManager {
    public final List<X509TrustManager> trustManagers = new ArrayList<>();

    /**
     * Trusts the certificate authorities the system trusts.
     */
    public KeyStoreTrustManager(Context context) throws NoSuchAlgorithmException, KeyStoreException {
        // A null key store makes the factory use the platform's default trusted certificate
        // authorities.
        trustManagers.add(fromKeyStore(null));
    }

    /**
     * Trusts the certificates of the key store file at keyStorePath, and the system's too when
     * withSystemCas is set.
     */
    public KeyStoreTrustManager(String keyStorePath, boolean withSystemCas) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keyStorePath)) {
            // A missing or unreadable file throws out of the constructor, so no half-built trust
            // manager exists.
            keyStore.load(in, null);
        }
        // The file's store comes first, so it is tried before the system store in
        // checkServerTrusted and alone answers checkClientTrusted.
        trustManagers.add(fromKeyStore(keyStore));
        if (withSystemCas) {
            trustManagers.add(fromKeyStore(null));
        }
    }

    public static X509TrustManager fromKeyStore(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Only the first X509 manager the factory yields is used; a factory with none makes the
        // whole construction fail.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManagers.get(0).checkClientTrusted(chain, authType);
    }

    /**
     * A chain passes when one of the key stores trusts it.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        // Only the last manager's exception is rethrown; e.g. when the file store and the system
        // store both refuse, the caller sees the system store's reason.
        throw last;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers are concatenated in list order, so a certificate in both stores can appear
        // twice.
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager trustManager : trustManagers) {
            issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
