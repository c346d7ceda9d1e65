/*
 * Sends one local file to the server in a single multipart POST and reports the outcome on the
 * main thread: always to the caller's IUploadBack, and also to WKProgressManager listeners when a
 * tag is given. upload checks the file, wraps it in ProgressBody so that written bytes become
 * percentages, and sends the request asynchronously on the shared OkHttp client. The response
 * callback then reads the stored path from the JSON answer. Every outcome and every progress step
 * is handed to the main-thread Handler with post, so no listener runs on OkHttp's threads.
 */
package com.chat.base.net.ud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.WKConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads a local file as multipart form part "file" (POST, header "token") to the upload URL a
 * caller builds; the server answers {"path": storedPath}. Callbacks run on the main thread.
 */
public class WKUploader {
    private static final WKUploader INSTANCE = new WKUploader();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    private WKUploader() {
    }

    public static WKUploader getInstance() {
        return INSTANCE;
    }

    public void upload(String url, String localPath, IUploadBack back) {
        upload(url, localPath, null, back);
    }

    /** As above, reporting progress to {@link WKProgressManager} under tag (when not null). */
    public void upload(String url, String localPath, Object tag, IUploadBack back) {
        // A null or empty path and a path that names a directory all fail here. The error is
        // posted rather than called directly, so it arrives asynchronously on the main thread,
        // just like the network outcomes.
        File file = TextUtils.isEmpty(localPath) ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            main.post(() -> {
                if (tag != null) WKProgressManager.Companion.getInstance().onFail(tag, "file not found");
                back.onError();
            });
            return;
        }
        // Only the file part is wrapped, so the percentage counts file bytes and leaves out the
        // multipart boundaries and headers.
        RequestBody fileBody = new ProgressBody(RequestBody.create(file, MediaType.parse("application/octet-stream")), tag);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // When there is no token, the header is still sent, with an empty value.
        String token = WKConfig.getInstance().getToken();
        Request request = new Request.Builder()
                .url(url)
                .header("token", token == null ? "" : token)
                .post(body)
                .build();
        // enqueue returns at once. The callbacks below run on an OkHttp worker thread, which is
        // why each result is posted to main.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String path = null;
                // string() reads the whole body and consumes its stream. The text is taken before
                // close() so that parsing can happen afterwards.
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                // A non-2xx answer skips parsing, so path stays null. A 200 whose JSON lacks
                // "path", or has it empty, also fails below, for example as "upload failed: HTTP
                // 200".
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = JSON.parseObject(text);
                        if (json != null) path = json.getString("path");
                    } catch (Exception ignored) {
                        // Not JSON: reported as a failure below.
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    fail("upload failed: HTTP " + response.code());
                    return;
                }
                // Takes an effectively final copy, because path is reassigned above and a lambda
                // can only capture final locals.
                String stored = path;
                main.post(() -> {
                    if (tag != null) WKProgressManager.Companion.getInstance().onSuccess(tag, stored);
                    back.onSuccess(stored);
                });
            }

            private void fail(String msg) {
                main.post(() -> {
                    if (tag != null) WKProgressManager.Companion.getInstance().onFail(tag, msg);
                    back.onError();
                });
            }
        });
    }

    public interface IUploadBack {
        /** path: where the server stored the file. */
        void onSuccess(String path);

        void onError();
    }

    /** The file part, counting the bytes written to report the percentage sent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Object tag;

        ProgressBody(RequestBody delegate, Object tag) {
            this.delegate = delegate;
            this.tag = tag;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Without a tag there is no listener to report to, so the file is written straight
            // through without the counting layer.
            if (tag == null) {
                delegate.writeTo(sink);
                return;
            }
            // For a file body this is the file length. When it is 0 or -1 (unknown), every write
            // reports 100.
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // The product is computed in long, so large files do not overflow. For
                    // example, 500,000 of 2,000,000 bytes gives 25.
                    int percent = total > 0 ? (int) (written * 100 / total) : 100;
                    // Posting only when the value changes gives at most one message per percentage
                    // step, not one per buffer write.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main.post(() -> WKProgressManager.Companion.getInstance().seekProgress(tag, percent));
                    }
                }
            });
            // counting keeps its own Okio buffer. Without this flush, the last bytes could stay in
            // that buffer, leaving the body short and the final percentage unreported.
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
