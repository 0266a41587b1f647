// Stand-in for the chenenyu Router library (com.chenenyu.router.template.RouteTable), which is not
// served by any registry: the interface that each module's route table implements.
package com.chenenyu.router.template;

import java.util.Map;

public interface RouteTable {
    /**
     * Puts this module's routes into the router's table, keyed by the path callers build.
     */
    void handle(Map<String, Class<?>> table);
}
