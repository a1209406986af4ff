package ads;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): why an ad failed.
 */
public final class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
