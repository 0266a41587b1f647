// Stand-in for the chenenyu Router library (com.chenenyu.router.Router), which is not served by any
// registry: maps route paths to activities through the generated route tables and starts them.
package com.chenenyu.router;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.chenenyu.router.annotation.InjectParam;

import com.chenenyu.router.template.RouteTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Router {
    static final String TAG = "Router";
    private static final String ROUTE_TABLE_PACKAGE = "com.chenenyu.router.apt.";

    /** path -> activity class, filled by the route tables. */
    static final Map<String, Class<?>> sRouteTable = new HashMap<>();

    /**
     * Loads the route table of each registered module by its generated class name. A module whose
     * table is not there is logged and skipped.
     */
    public static void initialize(Configuration configuration) {
        for (String module : configuration.getModules()) {
            String name = ROUTE_TABLE_PACKAGE + Character.toUpperCase(module.charAt(0))
                    + module.substring(1) + "RouteTable";
            try {
                RouteTable table = (RouteTable) Class.forName(name).getDeclaredConstructor().newInstance();
                table.handle(sRouteTable);
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.e(TAG, "initialize: no route table " + name, e);
            }
        }
    }

    public static IRouter build(String path) {
        return new RealRouter(path);
    }

    /**
     * Fills the fields marked with {@link InjectParam} from the extras of the activity's intent or
     * the fragment's arguments; a field whose extra is missing keeps its value.
     */
    public static void injectParams(Object obj) {
        Bundle extras = null;
        if (obj instanceof Activity && ((Activity) obj).getIntent() != null) {
            extras = ((Activity) obj).getIntent().getExtras();
        } else if (obj instanceof Fragment) {
            extras = ((Fragment) obj).getArguments();
        }
        if (extras == null) {
            return;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectParam param = field.getAnnotation(InjectParam.class);
                if (param == null) {
                    continue;
                }
                String key = param.key().isEmpty() ? field.getName() : param.key();
                if (!extras.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(obj, extras.get(key));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, "injectParams: " + key, e);
                }
            }
        }
    }
}
