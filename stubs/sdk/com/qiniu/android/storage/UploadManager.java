/*
 * Small working replacement for Qiniu's UploadManager. put() sends the file's bytes to the backend
 * stand-in, POST <base>/upload?key=<key>&token=<token>[&<params>] with the bytes as body, where <base> is
 * the system property "sfshare.server" (e.g. http://127.0.0.1:PORT); it runs on a thread of its own and
 * calls the handler on the main thread with the key, a ResponseInfo (the HTTP status, -1 if no answer)
 * and the JSON answer ({"key":..,"hash":..}, null on failure).
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import com.qiniu.android.http.ResponseInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import org.json.JSONObject;

public class UploadManager {
    /**
     * Qiniu's SDK uploads to Qiniu's own upload hosts; this stub instead sends the whole file as
     * one raw POST body to the server named by the system property sfshare.server, with key, token
     * and params in the query string.
     */
    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler, final UploadOptions options) {
        new Thread() {
            public void run() {
                int status = -1;
                String error = null;
                JSONObject json = null;
                HttpURLConnection conn = null;
                try {
                    String base = System.getProperty("sfshare.server");
                    if (base == null) throw new IllegalStateException("sfshare.server not set");
                    StringBuilder url = new StringBuilder(base).append("/upload?key=").append(URLEncoder.encode(key, "UTF-8"))
                            .append("&token=").append(URLEncoder.encode(String.valueOf(token), "UTF-8"));
                    if (options != null && options.params != null)
                        for (Map.Entry<String, String> e : options.params.entrySet())
                            url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", options != null && options.mimeType != null ? options.mimeType : "application/octet-stream");
                    File file = new File(filePath);
                    conn.setFixedLengthStreamingMode((int) file.length());
                    InputStream in = new FileInputStream(file);
                    OutputStream out = conn.getOutputStream();
                    copy(in, out);
                    in.close();
                    out.close();
                    status = conn.getResponseCode();
                    boolean ok = status / 100 == 2;
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream rin = ok ? conn.getInputStream() : conn.getErrorStream();
                    if (rin != null) {
                        copy(rin, body);
                        rin.close();
                    }
                    if (ok) json = new JSONObject(body.toString("UTF-8"));
                    else error = body.toString("UTF-8");
                } catch (Exception e) {
                    error = String.valueOf(e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject response = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        handler.complete(key, info, response);
                    }
                });
            }
        }.start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
