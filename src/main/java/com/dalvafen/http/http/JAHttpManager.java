/*
 * Wraps two OkHttp clients, one of them with shorter timeouts for API calls, behind a lazily
 * created singleton. doCall enqueues a request and keeps its Call under a rising numeric id until
 * it finishes, so removeCall can cancel it; the response is always closed after the caller's
 * callback. doRequest builds on doCall for API requests: it reads the body, turns it into a typed
 * object with parse, works out a result code and hands all of it to the listener on the main
 * thread through deliver. Cancelled calls are never reported to the listener.
 */
package com.dalvafen.http.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求管理：发出 OkHttp 请求，记录请求标记以便取消，并把接口结果交回主线程。
 * <p>
 * 结果码：1 成功；-1 网络失败（无数据）；-2 服务端返回错误（数据中带 error 与 error_description）。
 */
public class JAHttpManager {

    private static final String TAG = "JAHttpManager";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NETWORK_FAILURE = -1;
    public static final int RESULT_SERVER_ERROR = -2;

    /**
     * 请求所用的客户端：COMMON 用于下载等普通请求，API 用于接口请求
     */
    public enum ClientTag {
        COMMON, API
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * manager.
     */
    private static volatile JAHttpManager sManager;

    /**
     * Filled once in the constructor and only read after that.
     */
    private final Map<ClientTag, OkHttpClient> mClients = new EnumMap<>(ClientTag.class);
    /**
     * A concurrent map, because OkHttp threads remove finished calls while callers add and cancel
     * them.
     */
    private final Map<Long, Call> mCalls = new ConcurrentHashMap<>();
    /**
     * The first id handed out is 1.
     */
    private final AtomicLong mSequence = new AtomicLong();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    public static JAHttpManager getInstance() {
        if (sManager == null) {
            synchronized (JAHttpManager.class) {
                if (sManager == null) {
                    sManager = new JAHttpManager();
                }
            }
        }
        return sManager;
    }

    private JAHttpManager() {
        OkHttpClient common = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        mClients.put(ClientTag.COMMON, common);
        // Derived from the common client, so both share its connection pool and dispatcher; only
        // the timeouts are tighter: connect 10 s instead of 15, read 20 s instead of 60.
        mClients.put(ClientTag.API, common.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build());
    }

    /**
     * 发出请求，回调在 OkHttp 的线程上执行
     *
     * @return 请求标记，可用 {@link #removeCall(long)} 取消
     */
    public long doCall(ClientTag tag, Request request, Callback callback) {
        final long id = mSequence.incrementAndGet();
        Call call = mClients.get(tag).newCall(request);
        // Registered before enqueue, so removeCall works even before the call starts.
        mCalls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removed before the caller is told, so a failed call can no longer be cancelled
                // by its id.
                mCalls.remove(id);
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally block removes the id and closes the response even when the caller's
                // callback throws, which frees the connection.
                try {
                    callback.onResponse(call, response);
                } finally {
                    mCalls.remove(id);
                    response.close();
                }
            }
        });
        return id;
    }

    /**
     * 生成一个同步请求，由调用方 execute 或 cancel
     */
    public Call newCall(ClientTag tag, Request request) {
        // Not tracked in mCalls, so removeCall cannot reach this call.
        return mClients.get(tag).newCall(request);
    }

    /**
     * 取消请求，被取消的请求不再回调结果
     */
    public void removeCall(long tag) {
        // Unknown or finished ids are ignored.
        Call call = mCalls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 发出接口请求，返回内容按 type 解析后在主线程交给 listener
     */
    public <T> long doRequest(Request request, final Type type, final JAResultListener<Integer, T> listener) {
        return doCall(ClientTag.API, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancel made through removeCall shows up here as a failure and is dropped
                // without a report.
                if (call.isCanceled()) {
                    return;
                }
                Log.w(TAG, "request failed: " + call.request().url() + " " + e);
                deliver(listener, RESULT_NETWORK_FAILURE, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String content;
                try {
                    // A missing body reads as empty text, which parse turns into null data.
                    content = body == null ? "" : body.string();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        Log.w(TAG, "read failed: " + call.request().url() + " " + e);
                        deliver(listener, RESULT_NETWORK_FAILURE, null, e);
                    }
                    return;
                }
                // Checked again after reading, because a cancel may arrive while the body is being
                // read.
                if (call.isCanceled()) {
                    return;
                }
                T result = parse(content, type);
                // For example, HTTP 500 gives -2 even when the body parses, and HTTP 200 gives -2
                // when the parsed BaseInfo carries a nonzero error.
                int code = response.isSuccessful() ? RESULT_SUCCESS : RESULT_SERVER_ERROR;
                if (result instanceof BaseInfo && ((BaseInfo) result).getError() != 0) {
                    code = RESULT_SERVER_ERROR;
                }
                deliver(listener, code, result, null);
            }
        });
    }

    /**
     * 在主线程回调结果，listener 为 null 时忽略
     */
    public <T> void deliver(final JAResultListener<Integer, T> listener, final int code, final T data,
                            final IOException e) {
        if (listener == null) {
            return;
        }
        // Posting keeps listener calls on the main thread, whichever OkHttp thread produced the
        // result.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResultBack(code, data, e);
            }
        });
    }

    /**
     * 按 type 解析 JSON；结果是 BaseInfo 时记下原始内容。返回数组而 type 是 BaseInfo 类时，
     * 得到一个只带原始内容的对象，由调用方自己解析。
     */
    @SuppressWarnings("unchecked")
    public <T> T parse(String content, Type type) {
        // Blank text or a null type gives null without calling Gson.
        if (content == null || content.trim().isEmpty() || type == null) {
            return null;
        }
        try {
            Object result;
            // A JSON array cannot fill a BaseInfo object, so such a type gets an empty instance
            // from its no-argument constructor, and only the raw text is set on it.
            if (content.trim().startsWith("[") && type instanceof Class
                    && BaseInfo.class.isAssignableFrom((Class<?>) type)) {
                result = ((Class<?>) type).getDeclaredConstructor().newInstance();
            } else {
                result = mGson.fromJson(content, type);
            }
            if (result instanceof BaseInfo) {
                ((BaseInfo) result).setRaw(content);
            }
            return (T) result;
        } catch (JsonParseException | ReflectiveOperationException e) {
            Log.w(TAG, "parse failed: " + e);
            return null;
        }
    }

    public Gson getGson() {
        return mGson;
    }
}
