package dortanex.tech.core;

import android.util.Base64;

/**
 * The API server's base address, without a trailing slash: the "dortanex.api.url" system
 * property, by default the SDK's own address, decoded at run time.
 */
public final class ApiBase {

    public static String url() {
        return System.getProperty("dortanex.api.url", new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT)));
    }
}
