/*
 * Gson target of the "JABuildConfig" node; it holds only the application id, which reads null when
 * its key is missing.
 */
package com.bravora.commonutils.odm.round2;

/**
 * The brand's build configuration.
 */
public class JABuildConfig {

    private BuildConfigBean buildConfig;

    public BuildConfigBean getBuildConfig() {
        return buildConfig;
    }

    public static class BuildConfigBean {
        private String applicationId;

        public String getApplicationId() {
            return applicationId;
        }
    }
}
