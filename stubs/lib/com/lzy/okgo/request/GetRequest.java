package com.lzy.okgo.request;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for OkGo's GET request: a small working replacement written for this project. It
 * holds a URL, request headers and query parameters (added with the chained headers()/params()
 * calls) and opens the connection with java.net.HttpURLConnection.
 */
public class GetRequest implements Serializable {

    private final String url;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public GetRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** The URL with the parameters appended as a query string. */
    String fullUrl() {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Opens a GET connection carrying the headers; rangeStart > 0 asks for the rest of a file. */
    public HttpURLConnection open(long rangeStart) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl()).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        if (rangeStart > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        return conn;
    }
}
