/*
 * Tests how SecureSSLSocketFactory and TlsSocketConfigurator narrow a socket's protocols and
 * cipher suites, layering TLS over a plain socket connected to a loopback ServerSocket opened
 * fresh for each test. The default factory must keep only TLSv1.3 and TLSv1.2 and suites from the
 * GCM list, while a context whose package name is the first trusted package gets a different
 * filter. Conscrypt is off, so the JDK's TLS provider supplies the sockets.
 */
package app.tls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import distservice.OnThisMachine;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecureSSLSocketFactoryTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        OnThisMachine.service();
    }

    private static final List<String> GCM = Arrays.asList(TlsSocketConfigurator.GCM_CIPHER_SUITES);
    private ServerSocket listener;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 5, bound to loopback only;
        // the connection is never accepted, since connecting is enough to layer TLS on it.
        listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() throws Exception {
        listener.close();
    }

    private SSLSocket layer(SecureSSLSocketFactory factory) throws Exception {
        Socket plain = new Socket(listener.getInetAddress(), listener.getLocalPort());
        // With autoClose true, closing the TLS socket also closes the plain one beneath it.
        return (SSLSocket) factory.createSocket(plain, "localhost", listener.getLocalPort(), true);
    }

    @Test
    public void socketsKeepOnlyTheAllowedSuitesAndProtocols() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecureSSLSocketFactory factory = new SecureSSLSocketFactory(context);
        SSLSocket socket = layer(factory);
        assertEquals(Arrays.asList("TLSv1.3", "TLSv1.2"), Arrays.asList(socket.getEnabledProtocols()));
        List<String> suites = Arrays.asList(socket.getEnabledCipherSuites());
        assertFalse(suites.isEmpty());
        assertTrue(suites.toString(), GCM.containsAll(suites));
        // The factory reports as supported exactly the suites it enables on its sockets.
        assertArrayEquals(socket.getEnabledCipherSuites(), factory.getSupportedCipherSuites());

        // a trusted package drops CBC and weak suites instead of keeping the GCM list only
        Context trusted = new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                // Returning this keeps the overridden package name when the factory asks for the
                // application context.
                return this;
            }

            @Override
            public String getPackageName() {
                return SecureSSLSocketFactory.TRUSTED_PACKAGES[0];
            }
        };
        List<String> trustedSuites = Arrays.asList(layer(new SecureSSLSocketFactory(trusted)).getEnabledCipherSuites());
        for (String suite : trustedSuites) {
            assertFalse(suite, suite.contains("CBC"));
        }
        // Some enabled suite lies outside the GCM list, so the trusted filter differs from the
        // default one.
        assertFalse(GCM.containsAll(trustedSuites));

        // The shared factory first asked for without a context is built once one is given.
        SecureSSLSocketFactory.instance = null;
        try {
            // The result of the null-context call is ignored; the next call, given a context, must
            // still yield a factory that restricts protocols.
            SecureSSLSocketFactory.getInstance(null);
            SecureSSLSocketFactory shared = SecureSSLSocketFactory.getInstance(context);
            assertEquals(Arrays.asList("TLSv1.3", "TLSv1.2"), Arrays.asList(layer(shared).getEnabledProtocols()));
        } finally {
            // Reset in finally so the shared factory built here does not carry into other tests.
            SecureSSLSocketFactory.instance = null;
        }
    }

    @Test
    public void withoutGcmSuitesOnlyWeakOnesAreDropped() throws Exception {
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(null, null, null);
        SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket();
        // One suite with plain RSA key exchange and one with ECDHE, both CBC; with no GCM suite
        // present, applySecureDefaults removes only the plain RSA one.
        socket.setEnabledCipherSuites(new String[]{"TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA"});
        TlsSocketConfigurator.applySecureDefaults(socket);
        assertArrayEquals(new String[]{"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA"}, socket.getEnabledCipherSuites());

        // all CBC: the CBC filter would leave nothing, so the socket keeps its suites
        TlsSocketConfigurator.applyCbcDefaults(socket);
        assertArrayEquals(new String[]{"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA"}, socket.getEnabledCipherSuites());
    }
}
