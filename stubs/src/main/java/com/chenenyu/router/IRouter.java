// Stand-in for the chenenyu Router library (com.chenenyu.router.IRouter), which is not served by
// any registry: the chain that Router.build(path) returns.
package com.chenenyu.router;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface IRouter {
    /** Adds all the extras of the bundle. */
    IRouter with(Bundle bundle);

    /** Adds one extra, put into the intent by the value's own type. */
    IRouter with(String key, Object value);

    /** With a request code the target is started for a result. */
    IRouter requestCode(int requestCode);

    IRouter addFlags(int flags);

    /** Starts the activity that the route table maps to the path; an unknown path starts nothing. */
    void go(Context context);

    void go(Fragment fragment);
}
