/*
 * Downloads a URL into a cache file when LocalCacheManager runs the queued write, using
 * JAHttpManager's common client. HttpFileSource carries the URL, the headers and the target file.
 * It also holds the running call so cancel can stop it from another thread, and it reports the
 * outcome at most once, on the main thread. A failure both notifies the listener and rethrows, so
 * the file is not added to the cache index.
 */
package com.dalvafen.http.cache.impl;

import android.os.Handler;
import android.os.Looper;

import com.dalvafen.http.cache.LocalCacheManager;
import com.dalvafen.http.http.JAHttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络文件缓存：下载地址的内容写入文件，结果在主线程交给 {@link HttpStatusListener}
 */
public class HttpFileCache implements LocalCacheManager.Cache<HttpFileCache.HttpFileSource> {

    /** 下载失败时的结果码：网络失败 */
    public static final int FAIL_NETWORK = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void write(HttpFileSource source) throws IOException {
        Request.Builder builder = new Request.Builder().url(source.mUrl).get();
        if (source.mHeaders != null) {
            for (Map.Entry<String, String> header : source.mHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        Call call = JAHttpManager.getInstance().newCall(JAHttpManager.ClientTag.COMMON, builder.build());
        source.mCall = call;
        // The call is stored before the flag is checked, so a cancel that lands between the two
        // steps still stops it; execute then fails with an IOException.
        if (source.mCanceled) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // Notifies with the HTTP code first. The FAIL_NETWORK notice from the catch below
                // is then dropped, because only the first notice counts.
                source.notifyFail(response.code());
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(source.getFile(), !source.isOverwrite())) {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            source.notifyDone();
        } catch (IOException e) {
            if (!source.mCanceled) {
                // A canceled download stays silent, since cancel promises no callback.
                source.notifyFail(FAIL_NETWORK);
            }
            // Rethrown so that LocalCacheManager logs it and skips recording the file.
            throw e;
        }
    }

    public interface HttpStatusListener {
        /**
         * @param code HTTP 状态码，网络失败时为 {@link #FAIL_NETWORK}
         */
        void onFail(int code);

        void onDone();
    }

    public static class HttpFileSource extends LocalCacheManager.Source {
        private final String mUrl;
        private final Map<String, String> mHeaders;
        /**
         * Written by the cache thread and read by cancel on another thread, which is why these
         * fields are volatile.
         */
        private volatile Call mCall;
        private volatile boolean mCanceled;
        /**
         * Set by the first notice so that any later notice is ignored.
         */
        private volatile boolean mNotified;
        private HttpStatusListener mListener;

        /**
         * @param headers 请求头，可为 null
         */
        public HttpFileSource(HttpFileCache cache, File file, String url, Map<String, String> headers,
                              boolean overwrite) {
            super(file, overwrite);
            mUrl = url;
            mHeaders = headers;
        }

        public void setStatusListener(HttpStatusListener listener) {
            mListener = listener;
        }

        /**
         * 取消下载，之后不再回调
         */
        public void cancel() {
            mCanceled = true;
            // Read once so the null check and the cancel act on the same call.
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        private void notifyDone() {
            post(true, 0);
        }

        private void notifyFail(int code) {
            post(false, code);
        }

        private void post(final boolean done, final int code) {
            if (mNotified) {
                return;
            }
            mNotified = true;
            // Read once here, so a listener set after the notice is not called.
            final HttpStatusListener listener = mListener;
            if (listener == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (done) {
                        listener.onDone();
                    } else {
                        listener.onFail(code);
                    }
                }
            });
        }
    }
}
