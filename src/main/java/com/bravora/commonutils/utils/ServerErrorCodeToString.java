package com.bravora.commonutils.utils;

import android.content.Context;
import android.util.SparseIntArray;

import com.bravora.modulesrc.SrcStringManager;

/**
 * The text to show for an error code of the cloud server.
 */
public class ServerErrorCodeToString {

    /**
     * Filled once in the static block and only read after that.
     */
    private static final SparseIntArray MESSAGES = new SparseIntArray();

    static {
        // the device is bound to another account
        MESSAGES.put(2064, SrcStringManager.SRC_device_monopolized_other);
        // the account is already registered
        MESSAGES.put(3201, SrcStringManager.SRC_account_already_registered);
        // no such account
        MESSAGES.put(3202, SrcStringManager.SRC_account_not_registered);
        // wrong verify code
        MESSAGES.put(3203, SrcStringManager.SRC_verify_code_error);
        // wrong password
        MESSAGES.put(3204, SrcStringManager.SRC_password_errorAndRetry_again);
        // no such cloud id
        MESSAGES.put(3303, SrcStringManager.SRC_cloud_id_inexistence);
        // the WeChat account is bound to another user
        MESSAGES.put(3662, SrcStringManager.SRC_password_bindingFailed_wechat);
        // the device is bound; unbind it and try again
        MESSAGES.put(3714, SrcStringManager.SRC_device_bound_unbindAndRetry);
        // a LinkVisual device
        MESSAGES.put(6618, SrcStringManager.SRC_adddevice_linkvisual_device);
    }

    /**
     * The message of a known code; "an unknown error" with the code for any other.
     */
    public static String getBackString(Context context, int code) {
        // A resource id is never 0, so 0 marks a code with no entry.
        int message = MESSAGES.get(code, 0);
        if (message != 0) {
            return context.getString(message);
        }
        // Example: code 9999 gives the unknown-error text followed by " (9999)", so the code stays
        // visible to the user.
        return context.getString(SrcStringManager.SRC_an_unknown_error) + " (" + code + ")";
    }
}
