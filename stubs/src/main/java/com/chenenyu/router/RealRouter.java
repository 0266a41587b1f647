// Stand-in for the chenenyu Router library (com.chenenyu.router.RealRouter), which is not served by
// any registry: one Router.build(path) chain; go() starts the activity mapped to the path.
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

class RealRouter implements IRouter {
    private final String mPath;
    private final Bundle mExtras = new Bundle();
    private int mRequestCode = -1;
    private int mFlags;

    RealRouter(String path) {
        mPath = path;
    }

    @Override
    public IRouter with(Bundle bundle) {
        if (bundle != null) {
            mExtras.putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter with(String key, Object value) {
        if (value == null || value instanceof String) {
            mExtras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mExtras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mExtras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            mExtras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            mExtras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            mExtras.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            mExtras.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            mExtras.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            mExtras.putChar(key, (Character) value);
        } else if (value instanceof Bundle) {
            mExtras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            mExtras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            mExtras.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Serializable) {
            mExtras.putSerializable(key, (Serializable) value);
        } else {
            Log.w(Router.TAG, "with: " + key + " has a type an intent can't carry: " + value.getClass());
        }
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    @Override
    public void go(Context context) {
        Intent intent = intent(context);
        if (intent == null) {
            return;
        }
        if (context instanceof Activity) {
            if (mRequestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, mRequestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Started from outside an activity, the target needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void go(Fragment fragment) {
        Intent intent = intent(fragment.getContext());
        if (intent == null) {
            return;
        }
        if (mRequestCode >= 0) {
            fragment.startActivityForResult(intent, mRequestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    private Intent intent(Context context) {
        // The path must equal a table key exactly here, unlike the library, which finds the target
        // through its matchers (such as scheme and browser URLs) and runs interceptors before
        // starting it.
        Class<?> target = Router.sRouteTable.get(mPath);
        if (target == null) {
            Log.w(Router.TAG, "go: no route for " + mPath);
            return null;
        }
        if (context == null) {
            Log.w(Router.TAG, "go: no context to start " + mPath);
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(mExtras);
        intent.addFlags(mFlags);
        return intent;
    }
}
