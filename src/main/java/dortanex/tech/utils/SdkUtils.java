package dortanex.tech.utils;

/**
 * Class names and dotted version numbers ("1.10.2"), compared part by part as numbers; a missing
 * part counts as 0 and a part's non-digits are ignored.
 */
public final class SdkUtils {

    public static String getFormattedClassName(Class<?> cls) {
        return cls.getName();
    }

    /**
     * True when the adapter's version is below the minimum.
     */
    public static boolean isDeprecatedVersion(String minVersion, String version) {
        return compareVersions(version, minVersion) < 0;
    }

    /**
     * True when the adapter's version is below the latest.
     */
    public static boolean isNewVersionAvailable(String latestVersion, String version) {
        return compareVersions(version, latestVersion) < 0;
    }

    private static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
