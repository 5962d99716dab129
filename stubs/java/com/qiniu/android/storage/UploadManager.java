// Stand-in for the Qiniu upload SDK's UploadManager. The real SDK talks only to Qiniu's cloud
// hosts; this one POSTs the data as the request body to the server stand-in at
// System.getProperty("changka.server") + "/upload?key=<key>&token=<token>" (which stores it under
// its key and answers {"key":..., "hash":...}), on a background thread. Progress and the one
// completion are reported through the handlers passed in, on the main thread, as the SDK does.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reads the whole file into memory and sends it as a single POST, written in 64 KiB blocks,
 * checking the cancellation signal once before connecting and again before each block. Unlike the
 * real SDK, it has no resumable block upload and no retry, so any I/O failure ends the upload at
 * once with NetworkError.
 */
public final class UploadManager {
    private static final int BLOCK_SIZE = 64 * 1024;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "qiniu-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        put(filePath == null ? null : new File(filePath), key, token, completionHandler, options);
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler completionHandler, final UploadOptions options) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (file == null || !file.isFile()) {
                    finish(key, new ResponseInfo(ResponseInfo.InvalidArgument, "file not found: " + file), null, completionHandler);
                    return;
                }
                byte[] data;
                try {
                    data = readAll(file);
                } catch (IOException e) {
                    finish(key, new ResponseInfo(ResponseInfo.InvalidArgument, "cannot read " + file + ": " + e), null, completionHandler);
                    return;
                }
                upload(data, key, token, completionHandler, options);
            }
        });
    }

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler completionHandler, final UploadOptions options) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    finish(key, new ResponseInfo(ResponseInfo.InvalidArgument, "no data"), null, completionHandler);
                    return;
                }
                upload(data, key, token, completionHandler, options);
            }
        });
    }

    /** Runs on the upload thread. */
    private void upload(byte[] data, final String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        UpProgressHandler progressHandler = options == null ? null : options.progressHandler;
        UpCancellationSignal cancellationSignal = options == null ? null : options.cancellationSignal;
        String server = System.getProperty("changka.server");
        if (server == null || server.isEmpty()) {
            finish(key, new ResponseInfo(ResponseInfo.NetworkError, "no upload server (changka.server is not set)"), null, completionHandler);
            return;
        }
        if (token == null || token.isEmpty()) {
            finish(key, new ResponseInfo(ResponseInfo.InvalidArgument, "no upload token"), null, completionHandler);
            return;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(server.replaceAll("/+$", "")).append("/upload?");
            if (key != null) url.append("key=").append(URLEncoder.encode(key, "UTF-8")).append('&');
            url.append("token=").append(URLEncoder.encode(token, "UTF-8"));
            if (options != null && options.params != null) {
                for (Map.Entry<String, String> param : options.params.entrySet()) {
                    if (param.getKey() == null || param.getValue() == null) continue;
                    url.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            if (isCancelled(cancellationSignal)) {
                finish(key, cancelled(), null, completionHandler);
                return;
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(data.length);
            String mimeType = options == null || options.mimeType == null ? "application/octet-stream" : options.mimeType;
            connection.setRequestProperty("Content-Type", mimeType);
            OutputStream out = connection.getOutputStream();
            try {
                int sent = 0;
                while (sent < data.length) {
                    if (isCancelled(cancellationSignal)) {
                        finish(key, cancelled(), null, completionHandler);
                        return;
                    }
                    int count = Math.min(BLOCK_SIZE, data.length - sent);
                    out.write(data, sent, count);
                    sent += count;
                    // The last step (1.0) is reported once the server has answered.
                    if (sent < data.length) reportProgress(progressHandler, key, (double) sent / data.length);
                }
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            JSONObject json = null;
            try {
                if (!body.trim().isEmpty()) json = new JSONObject(body);
            } catch (JSONException e) {
                json = null;
            }
            if (status == 200 && json != null) {
                reportProgress(progressHandler, key, 1.0);
                // Without a key of its own the upload is stored under the one the server chose.
                finish(key != null ? key : json.optString("key", null), new ResponseInfo(status, null), json, completionHandler);
            } else {
                String error = json != null && json.has("error") ? json.optString("error")
                        : (body.isEmpty() ? "HTTP " + status : body);
                finish(key, new ResponseInfo(status, error), json, completionHandler);
            }
        } catch (IOException e) {
            finish(key, new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null, completionHandler);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static ResponseInfo cancelled() {
        return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
    }

    private static boolean isCancelled(UpCancellationSignal signal) {
        return signal != null && signal.isCancelled();
    }

    private void reportProgress(final UpProgressHandler progressHandler, final String key, final double percent) {
        if (progressHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressHandler.progress(key, percent);
            }
        });
    }

    private void finish(final String key, final ResponseInfo info, final JSONObject response, final UpCompletionHandler completionHandler) {
        if (completionHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
