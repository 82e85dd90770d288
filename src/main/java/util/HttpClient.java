/*
 * Sends a JSON body by POST over a connection that HttpConnector opens and returns the response
 * body decoded as UTF-8, throwing IOException for any status other than 200. Clients are made
 * through Builder, whose constructor initializes AppEnvironment with the given context before any
 * client exists. The enabled flag is fixed at construction and decides whether post does anything
 * at all.
 */
package util;

import net.jalvovia.HttpConnector;

import app.environment.AppEnvironment;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Posts a request body through HttpConnector (its proxy and, for https, its socket factory) and
 * gives back the answer's body.
 */
public class HttpClient {
    public final boolean enabled;

    public HttpClient(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A disabled client sends nothing and fails every request.
     */
    public String post(String url, String body) throws IOException, GeneralSecurityException, IllegalAccessException {
        if (!enabled) {
            throw new IOException("HttpClient is disabled");
        }
        // Opened before the try, so the finally only ever disconnects a connection that exists;
        // errors from opening pass straight out.
        HttpURLConnection connection = HttpConnector.getInstance().openConnection(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Closing the request stream here, before getResponseCode, completes the body so the
            // response can be read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only exactly 200 succeeds; 201, 204 or any redirect throws without the body being
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read returns -1; all bytes are collected before
                // decoding, so a multibyte UTF-8 character split across two chunks still decodes
                // whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        public boolean enabled;

        /**
         * HttpConnector reads the environment's context, so the builder makes sure it is set.
         */
        public Builder(Context context) {
            AppEnvironment.initialize(context);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(enabled);
        }
    }
}
