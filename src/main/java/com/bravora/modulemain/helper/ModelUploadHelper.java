package com.bravora.modulemain.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvafen.http.log.CommonStsLog;

/**
 * Reports the model of each device (by its id) to the statistics log, once per model: the model
 * last reported for an id is kept, and the same model is not sent again.
 */
public class ModelUploadHelper {

    private static final String PREF_NAME = "main_device_model_upload";

    private static ModelUploadHelper sInstance;

    private final SharedPreferences mPreferences;

    private ModelUploadHelper(Context context) {
        // The application context is kept, so the singleton never holds an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot make two helpers; the context of the first call is the
     * one used.
     */
    public static synchronized ModelUploadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModelUploadHelper(context);
        }
        return sInstance;
    }

    public void uploadDeviceModel(String deviceId, String model) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(model)) {
            return;
        }
        // The same model as last stored for this id is skipped. A different model is sent and
        // replaces the stored one.
        if (model.equals(mPreferences.getString(deviceId, null))) {
            return;
        }
        new ModelLog(deviceId, model).upload();
        // Stored whatever upload() does with the log, so this model is not sent again for this id.
        // The stored models outlive release.
        mPreferences.edit().putString(deviceId, model).apply();
    }

    /**
     * Lets go of the helper; the next getInstance makes a new one.
     */
    public void release() {
        synchronized (ModelUploadHelper.class) {
            // Clears the singleton only if it is still this one, so an older helper cannot drop a
            // newer one.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private static class ModelLog extends CommonStsLog {

        ModelLog(String deviceId, String model) {
            put("DeviceID", deviceId);
            put("Model", model);
        }

        @Override
        public String getSource() {
            return "DeviceModel";
        }
    }
}
