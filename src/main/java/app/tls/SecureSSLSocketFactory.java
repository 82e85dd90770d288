/*
 * Builds TLS sockets from one shared SSLContext whose only trust manager comes from a key store,
 * loaded from a configured path or, when there is no path, from the application context.
 * getInstance creates the factory lazily under a class lock, and the constructor sets appContext,
 * picks the protocol context, builds the trust manager and initialises the context, in that order.
 * Every createSocket overload ends in one of two creating methods, which call the context's own
 * factory and then apply TlsSocketConfigurator settings chosen by the app's package name. The last
 * configured socket and a copy of its enabled suites are kept in fields that
 * getSupportedCipherSuites reads.
 */
package app.tls;

import app.context.ContextHolder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * 安全的SSLSocketFactory 实现
 * <p>
 * 创建SSLSocket以及创建SSLSocketFactory
 */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    /**
     * Stays null until the first SSLSocket is created, and then holds the enabled suites of the
     * most recent one.
     */
    public String[] supportedCipherSuites;


    /**
     * Overwritten by each socket this factory creates.
     */
    public SSLSocket lastSocket = null;
    /**
     * Stays null when the constructor returns early on a null context, and getInstance uses that
     * to rebuild the instance.
     */
    public SSLContext sslContext = null;

    /**
     * Volatile so the unlocked check in getInstance sees a fully assigned reference.
     */
    public static volatile SecureSSLSocketFactory instance = null;

    public X509TrustManager trustManager;

    public static final org.apache.http.conn.ssl.X509HostnameVerifier BROWSER_COMPAT_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
    public static final org.apache.http.conn.ssl.X509HostnameVerifier STRICT_HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    /**
     * Compared by exact match with appContext.getPackageName(); a match selects applyCbcDefaults
     * in place of applySecureDefaults.
     */
    public static final String[] TRUSTED_PACKAGES = {
            "com.vmall.client",
            "com.huawei.vmall.store",
            "com.honor.global",
            "com.huawei.global",
            "com.huawei.vmall.tv"
    };

    public SecureSSLSocketFactory(Context context) throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException, KeyManagementException {
        // On a null context nothing below runs, so sslContext and trustManager both stay null.
        if (context == null) {
            Log.e("SecureSSLSocketFactory", "SecureSSLSocketFactory: context is null");
            return;
        }
        // Must run before createTrustManager, which reads appContext when the trust store path is empty.
        setContext(context);

        // TLSv1.3 on API 29 or later, otherwise TLSv1.2.
        setSslContext(TlsSocketConfigurator.getTlsContext());
        trustManager = createTrustManager(ContextHolder.getInstance(context).getTrustStorePath());
        // A null key manager array means the context has no client key material.
        sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
    }

    /**
     * The context is used for construction only on the first call that builds an SSL context; one
     * made without a context is built again on the next call. Later calls can only fill appContext
     * if it is still null and never replace it.
     */
    public static SecureSSLSocketFactory getInstance(Context context) throws
            IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, IllegalAccessException, KeyManagementException, IllegalArgumentException {
        if (instance == null || instance.sslContext == null) {
            synchronized (SecureSSLSocketFactory.class) {
                if (instance == null || instance.sslContext == null) {
                    instance = new SecureSSLSocketFactory(context);
                }
            }
        }
        if (instance.appContext == null && context != null) {
            instance.setContext(context);
        }
        return instance;
    }

    public Context appContext;

    public void setContext(Context context) {
        // Keeps the application context rather than the passed one, so the singleton holds a
        // process-wide context.
        appContext = context.getApplicationContext();
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public final X509TrustManager createTrustManager(String bksPath) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        Log.i("SecureSSLSocketFactory", "getLastX509TrustManger: ");
        // An empty or null path builds the trust manager from the app context; otherwise the
        // key store file at that path is used.
        if (TextUtils.isEmpty(bksPath)) {
            return new KeyStoreTrustManager(appContext);
        }
        return new KeyStoreTrustManager(bksPath, false);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Log.i("SecureSSLSocketFactory", "createSocket: s , host , port , autoClose");
        // Wraps the existing socket s; with autoClose true, closing the returned socket also
        // closes s.
        Socket socket = sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        // A socket that is not an SSLSocket is returned unconfigured and leaves lastSocket and
        // supportedCipherSuites unchanged.
        if (socket instanceof SSLSocket) {
            // Apps confiáveis também removem as cifras CBC
            if (appContext != null && Arrays.asList(TRUSTED_PACKAGES).contains(appContext.getPackageName())) {
                TlsSocketConfigurator.applyCbcDefaults((SSLSocket) socket);
            } else {
                TlsSocketConfigurator.applySecureDefaults((SSLSocket) socket);
            }
            lastSocket = (SSLSocket) socket;
            // The clone gives the stored array its own copy, separate from the array the socket
            // returned.
            supportedCipherSuites = lastSocket.getEnabledCipherSuites().clone();
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns an empty array whatever the socket configuration is.
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Log.i("SecureSSLSocketFactory", "createSocket: host , port");
        Socket socket =sslContext.getSocketFactory().createSocket(host, port);
        if (socket instanceof SSLSocket) {
            // Apps confiáveis também removem as cifras CBC
            if (appContext != null && Arrays.asList(TRUSTED_PACKAGES).contains(appContext.getPackageName())) {
                TlsSocketConfigurator.applyCbcDefaults((SSLSocket) socket);
            } else {
                TlsSocketConfigurator.applySecureDefaults((SSLSocket) socket);
            }
            lastSocket = (SSLSocket) socket;
            supportedCipherSuites = lastSocket.getEnabledCipherSuites().clone();
        }
        return socket;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Before any socket exists this yields an empty array; after a socket limited to the GCM
        // list it yields those suites.
        return supportedCipherSuites != null ? supportedCipherSuites : new String[0];
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        // localHost and localPort are ignored, so the system chooses the local address and port.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // Drops localAddress and localPort and connects through the address text, as the
        // two-argument InetAddress overload does.
        return createSocket(address.getHostAddress(), port);
    }
}
