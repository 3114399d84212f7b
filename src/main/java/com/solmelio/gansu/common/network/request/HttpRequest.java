/*
 * Runs HTTP calls with HttpURLConnection and returns the body in one of three forms: a Gson-parsed
 * response object, plain text, or a file. Every public call goes through transfer. transfer gets a
 * connected request from open, copies the body into an OutputStream and reports progress along the
 * way. request and requestString buffer the body in memory through send. execute streams the body
 * into a file instead. Each instance holds only its resolved url, so repeated calls reuse it.
 * Failures are logged and reduced to an empty result, a null string or a return code of 1, never
 * an exception.
 */
package com.solmelio.gansu.common.network.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.file.download.progress.ProgressListener;
import com.solmelio.gansu.common.network.request.param.HttpMethod;
import com.solmelio.gansu.common.network.request.param.RequestParam;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.manager.AppConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * A url without a scheme is taken relative to AppConfigManager's base url. GET and DOWNLOAD send
 * the map as the query, POST as a form and POSTFILE as multipart, with each File param as a part.
 */
public class HttpRequest {
    private final String url;

    public HttpRequest(String url, Context context) {
        this.url = url.contains("://") ? url : AppConfigManager.getInstance().getConfig().getBaseUrl() + url;
    }

    public RequestParam createParam(String name, Object value) {
        return new RequestParam(name, value);
    }

    // Never null: a failed request or an unreadable body gives an empty type with _success false.
    public <T extends CommonResponse> T request(Class<T> type, HttpMethod method, Map<String, String> map, RequestParam... params) {
        Gson gson = new Gson();
        T result = null;
        try {
            // send returns null on any failure, and Gson's fromJson gives null for null text, so
            // that case also falls through to the empty result.
            result = gson.fromJson(send(url, method, map, params), type);
        } catch (JsonParseException e) {
            Logger.log("HttpRequest " + e.getMessage());
        }
        // "{}" yields an instance with default fields: _success is false and data is null.
        return result != null ? result : gson.fromJson("{}", type);
    }

    // The body as text, or null when the request fails.
    public String requestString(String path, HttpMethod method, RequestParam... params) {
        // The path is appended with no separator. Since map is null, a GET carries no query and a
        // POST carries an empty form.
        return send(url + path, method, null, params);
    }

    // Streams the body into the File param with progress. Returns 0, or 1 leaving no file.
    public int execute(String path, HttpMethod method, RequestParam... params) {
        File file = null;
        ProgressListener listener = null;
        // Values are picked by runtime type. If there are several Files or several listeners, the
        // last one wins.
        for (RequestParam param : params) {
            if (param.getValue() instanceof File) {
                file = (File) param.getValue();
            } else if (param.getValue() instanceof ProgressListener) {
                listener = (ProgressListener) param.getValue();
            }
        }
        // The file is created or truncated before the request is sent. Any IOException, including
        // an HTTP error status or a file that cannot be opened, leads to the delete and the return
        // of 1 below.
        try (OutputStream out = new FileOutputStream(file)) {
            transfer(url + path, method, null, out, listener, params);
            return 0;
        } catch (IOException e) {
            Logger.log("HttpRequest " + e.getMessage());
        }
        file.delete();
        return 1;
    }

    /**
     * The whole body is held in memory and always decoded as UTF-8, whatever charset the server
     * declares.
     */
    private String send(String target, HttpMethod method, Map<String, String> map, RequestParam... params) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            transfer(target, method, map, body, null, params);
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.log("HttpRequest " + e.getMessage());
            return null;
        }
    }

    private void transfer(String target, HttpMethod method, Map<String, String> map, OutputStream out, ProgressListener listener, RequestParam... params) throws IOException {
        HttpURLConnection connection = open(target, method, map, params);
        // This is -1 when the server sends no length, and it is passed to the listener unchanged.
        long total = connection.getContentLengthLong();
        long done = 0;
        // HttpURLConnection throws here for error statuses such as 404. When that happens, no
        // progress is reported at all, not even the final call.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    // done is cumulative. A 5-byte body read in one chunk gives (5, 5, false) and
                    // then (5, 5, true).
                    listener.onProgress(done, total, false);
                }
            }
        }
        // The closing call comes even for an empty body, as (0, total, true).
        if (listener != null) {
            listener.onProgress(done, total, true);
        }
    }

    private HttpURLConnection open(String target, HttpMethod method, Map<String, String> map, RequestParam... params) throws IOException {
        String form = "";
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Keys and values are form-encoded and joined with "&" in the map's iteration
                // order. For example, {"code":"7"} gives "code=7".
                form += (form.isEmpty() ? "" : "&") + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
            }
        }
        // GET and DOWNLOAD leave HttpURLConnection's default GET method in place and write no
        // body. The connection is only made when transfer asks for the length.
        boolean query = method == HttpMethod.GET || method == HttpMethod.DOWNLOAD;
        if (query && !form.isEmpty()) {
            target += "?" + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        if (query) {
            return connection;
        }
        // Both POST and POSTFILE go out as HTTP POST. setDoOutput must come before
        // getOutputStream.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (method == HttpMethod.POST) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                write(out, form);
            }
            return connection;
        }
        // A fresh random boundary per request, so it does not occur in the field or file content.
        String boundary = UUID.randomUUID().toString();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            // Map fields become text parts and are written raw, not URL-encoded as in the POST
            // form.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
            // Only File values become parts. The file's bytes are copied unchanged, and other
            // params are skipped.
            for (RequestParam param : params) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getName() + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    Files.copy(file.toPath(), out);
                    write(out, "\r\n");
                }
            }
            // The closing delimiter, marked by the trailing "--", ends the multipart body.
            write(out, "--" + boundary + "--\r\n");
        }
        return connection;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
