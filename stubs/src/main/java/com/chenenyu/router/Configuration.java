// Stand-in for the chenenyu Router library (com.chenenyu.router.Configuration), which is not served
// by any registry: names the modules whose route tables Router.initialize loads.
package com.chenenyu.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
    private final List<String> mModules;

    private Configuration(List<String> modules) {
        mModules = modules;
    }

    List<String> getModules() {
        return mModules;
    }

    public static class Builder {
        private final List<String> mModules = new ArrayList<>();

        /**
         * Each module name leads to the generated table com.chenenyu.router.apt.[Name]RouteTable,
         * e.g. "moduleMain" to ModuleMainRouteTable.
         */
        public Builder registerModules(String... modules) {
            mModules.addAll(Arrays.asList(modules));
            return this;
        }

        public Configuration build() {
            return new Configuration(mModules);
        }
    }
}
