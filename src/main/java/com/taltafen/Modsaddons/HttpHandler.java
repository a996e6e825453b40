/*
 * Downloads a URL's body as a UTF-8 string with one blocking GET, reading it in 8 KB chunks into
 * memory. Any IOException becomes a logged null result, including an error status that makes
 * getInputStream throw.
 */
package com.taltafen.Modsaddons;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the remote config for VersionCheck.
 */
public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Sends a GET to reqUrl and returns the body, or null when no answer came back.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // This runs whether the read finishes or fails, so the connection is released on
                // both paths.
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "No answer from " + reqUrl + ": " + e.getMessage());
            return null;
        }
    }
}
