/*
 * Base for statistics records: subclasses fill an ordered key/value map through put, count and
 * putPerChannel, and upload turns it into one JSON record posted as a form to the log endpoint.
 * Every access to the map locks on the map itself, so puts from other threads never interleave
 * with the snapshot taken in genContent. upload is gated by the isUploaded and verifySelf hooks,
 * runs beforeGenContent while building the record, and calls afterUpload right after doCall
 * whatever the callback later reports.
 */
package com.dalvafen.http.log;

import android.util.Log;

import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.http.api.base.BaseController;
import com.dalvafen.http.http.JAHttpManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计日志基类：用 put 记下各项，upload 时生成一条 JSON 记录上传到日志服务，
 * 内容为 {"source": 来源, "time": 秒, "content": {各项}}。
 */
public abstract class CommonStsLog {

    private static final String TAG = "CommonStsLog";

    /**
     * Insertion order is kept, so keys appear in the uploaded content in the order first put;
     * putting an existing key replaces its value in place.
     */
    private final Map<String, Object> mContent = new LinkedHashMap<>();

    protected void put(String key, Object value) {
        synchronized (mContent) {
            mContent.put(key, value);
        }
    }

    protected Object get(String key) {
        synchronized (mContent) {
            return mContent.get(key);
        }
    }

    /**
     * 计数项加一
     */
    protected void count(String key) {
        Object old = get(key);
        // An absent key starts at 1; a stored 3 becomes 4.
        put(key, old == null ? 1 : (int) old + 1);
    }

    /**
     * 按通道记的项：内容为 {"通道": 值} 的 JSON 文本
     */
    protected void putPerChannel(String key, int channel, int value) {
        JSONObject map;
        Object old = get(key);
        try {
            // The old value is the JSON text left by an earlier call, so channels accumulate:
            // channel 2 with 5, then channel 0 with 7, yields an object holding "2":5 and "0":7,
            // and repeating a channel replaces its value. Text that does not parse leaves the key
            // untouched.
            map = old == null ? new JSONObject() : new JSONObject(old.toString());
            map.put(String.valueOf(channel), value);
        } catch (JSONException e) {
            return;
        }
        put(key, map.toString());
    }

    /**
     * 日志来源
     */
    public abstract String getSource();

    /**
     * 是否已上传过，已上传的不再上传
     */
    public boolean isUploaded() {
        return false;
    }

    /**
     * 内容是否完整，不完整的不上传
     */
    protected boolean verifySelf() {
        return true;
    }

    /**
     * 生成内容前补充各项
     */
    protected void beforeGenContent() {
    }

    /**
     * 上传发出后调用
     */
    protected void afterUpload() {
    }

    /**
     * 生成日志内容
     */
    public String genContent() {
        beforeGenContent();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("source", getSource());
        // Seconds since the epoch at generation time, not when the values were put.
        record.put("time", System.currentTimeMillis() / 1000);
        synchronized (mContent) {
            // A copy taken under the lock, so Gson serializes a fixed snapshot while other threads
            // keep calling put.
            record.put("content", new LinkedHashMap<>(mContent));
        }
        return new Gson().toJson(record);
    }

    public void upload() {
        // Checked before genContent, so a skipped upload also skips beforeGenContent.
        if (isUploaded() || !verifySelf()) {
            return;
        }
        String content = genContent();
        // A null APP_BUNDLE is sent as an empty app_bundle field; the log field carries the whole
        // JSON record.
        Request request = new Request.Builder()
                .url(BaseController.url("log", "upload"))
                .post(new FormBody.Builder()
                        .add("app_bundle", VRCamOpenApi.APP_BUNDLE == null ? "" : VRCamOpenApi.APP_BUNDLE)
                        .add("log", content)
                        .build())
                .build();
        JAHttpManager.getInstance().doCall(JAHttpManager.ClientTag.COMMON, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "upload " + getSource() + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "upload " + getSource() + ": " + response.code());
            }
        });
        afterUpload();
    }
}
