package com.velvovik.mediation;

/**
 * Describes the host app: bundle id, platform name, version code and display name.
 */
public interface AppInfo {

    String getBundleId();

    String getPlatformName();

    int getAppVersionCode();

    String getAppName();
}
