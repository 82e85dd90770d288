/*
 * Opens preconfigured HTTP(S) connections through a lazily created shared instance. openConnection
 * builds the URL, routes it through the proxy from getProxy when NetworkUtil reports one, then
 * sets timeouts and request flags, and for HTTPS installs a socket factory built from the app
 * context plus strict hostname checking. Both methods read AppEnvironment.getInstance(), so
 * AppEnvironment.initialize must have run before either is called.
 */
package net.jalvovia;

import ssl.SslSocketFactories;

import network.NetworkUtil;

import app.environment.AppEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnector {
  public static volatile HttpConnector instance = null;

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized HttpConnector getInstance() {
    if (instance == null) {
      instance = new HttpConnector();
    }
    return instance;
  }


  public HttpURLConnection openConnection(String url) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IllegalAccessException {
    HttpURLConnection connection;
    URL link = new URL(url);
    Proxy proxy = getProxy();
    if (proxy != null) {
      connection = (HttpURLConnection) link.openConnection(proxy);
    } else {
      connection = (HttpURLConnection) link.openConnection();
    }
    // Both timeouts are in milliseconds: 7 seconds to connect and 10 seconds for each read.
    connection.setConnectTimeout(7000);
    connection.setReadTimeout(10000);
    // no cache
    connection.setUseCaches(false);
    // input is allowed
    connection.setDoInput(true);
    // Asks the server for an uncompressed response body.
    connection.setRequestProperty("Accept-Encoding", "identity");
    connection.setInstanceFollowRedirects(true);
    if (connection instanceof HttpsURLConnection) {
      HttpsURLConnection conn = (HttpsURLConnection) connection;
      conn.setSSLSocketFactory(SslSocketFactories.create(AppEnvironment.getInstance().getAppContext()));
      conn.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }
    return connection;
  }

  public final Proxy getProxy() {
    // Stays null, which openConnection treats as a direct connection, when no proxy is available.
    Proxy proxy = null;
    if (NetworkUtil.isProxyAvailable(AppEnvironment.getInstance().getAppContext())) {
      proxy = NetworkUtil.getProxy();
    }
    return proxy;
  }

}
