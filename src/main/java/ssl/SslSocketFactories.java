/*
 * Supplies the SSLSocketFactory for secure connections by handing back SecureSSLSocketFactory's
 * shared instance.
 */
package ssl;

import app.tls.SecureSSLSocketFactory;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactories {

    /**
     * The process-wide SecureSSLSocketFactory, which keeps TlsSocketConfigurator's suites and
     * protocols on every socket.
     */
    public static SSLSocketFactory create(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        // Every checked exception from building that factory reaches the caller unchanged.
        return SecureSSLSocketFactory.getInstance(context);
    }
}
