package versioning;

/**
 * One adapter's entry in the API server's versions list: below minVersion it is not installed,
 * below latestVersion an update is available.
 */
public final class AdapterVersionInfo {

    public final String minVersion;
    public final String latestVersion;

    public AdapterVersionInfo(String minVersion, String latestVersion) {
        this.minVersion = minVersion;
        this.latestVersion = latestVersion;
    }
}
