// Stand-in for the chenenyu Router library (com.chenenyu.router.Router), which is not served by any
// registry: maps route paths to activities through the generated route tables and starts them.
package com.chenenyu.router;

import android.util.Log;

import com.chenenyu.router.template.RouteTable;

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
     * Fills the fields marked for injection from the extras. No class of the app marks any, so
     * there is nothing to fill.
     */
    public static void injectParams(Object obj) {
    }
}
