/*
 * Sends every SDK request as a JSON POST over HttpURLConnection and returns the body text, or
 * null. mapUrl lets a system property redirect all requests to another host while keeping each
 * path.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP transport for every SDK server request: POSTs the JSON body and returns the answer text.
 */
public class GetDataImpl {

    /** Java system property naming the server base, e.g. http://127.0.0.1:8765. Unset keeps the URLs as given. */
    public static final String BACKEND_PROPERTY = "security.backend";

    /**
     * Created lazily; getInstance is synchronized, so only one instance is ever made.
     */
    private static GetDataImpl instance;

    private GetDataImpl() {
    }

    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * Replaces the scheme://host[:port] part of url with the BACKEND_PROPERTY value when it is set.
     */
    public static String mapUrl(String url) {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (url == null || base == null || base.length() == 0) {
            return url;
        }
        int s = url.indexOf("://");
        if (s < 0) {
            return url;
        }
        int p = url.indexOf('/', s + 3);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (p < 0 ? "/" : url.substring(p));
    }

    /**
     * Sends body as UTF-8 JSON to url. Returns the response text, or null on any failure.
     */
    public String doRequest(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
            // 15 s to connect and 30 s per read; a timeout throws, is caught, and the method
            // returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty body rather than failing.
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
            // Only 200 counts as success; any other status, including other 2xx codes, returns
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("doRequest " + url + " -> HTTP " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        } catch (Exception e) {
            Logger.e("doRequest " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Released on every path, including the early returns and exceptions.
                conn.disconnect();
            }
        }
    }
}
