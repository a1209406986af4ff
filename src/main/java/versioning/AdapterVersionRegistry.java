package versioning;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * The versions list by adapter class name.
 */
public final class AdapterVersionRegistry {

    private final HashMap<String, AdapterVersionInfo> versions = new HashMap<>();

    public void put(String className, AdapterVersionInfo versionInfo) {
        versions.put(className, versionInfo);
    }

    /**
     * Null for an adapter the list does not name.
     */
    @Nullable
    public AdapterVersionInfo getVersionInfo(String className) {
        return versions.get(className);
    }
}
