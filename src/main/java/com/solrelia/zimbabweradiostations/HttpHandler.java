/*
 * Fetches a URL with a GET over HttpURLConnection and returns the whole body decoded as UTF-8,
 * turning any failure into null.
 */
package com.solrelia.zimbabweradiostations;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET used by GetXtraJson.
 */
public class HttpHandler {

    /**
     * Returns the response body as UTF-8 text, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096 bytes at a time until read returns -1, so a body of any length ends up
            // whole in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // An HTTP error status also lands here, since getInputStream throws for it, so the
            // caller gets null with no detail.
            return null;
        }
    }
}
