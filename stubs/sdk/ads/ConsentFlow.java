package ads;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): the consent
 * form. It has no form to show: showing it obtains consent at once, dismissing it reports
 * dismissed, each to the listener.
 */
public final class ConsentFlow {

    public static final int STATUS_OBTAINED = 1;
    public static final int STATUS_DISMISSED = 2;

    /** Hears how a consent flow ended. */
    public interface OnDismissListener {
        void onConsentFlowDismissed(int status);
    }

    public final boolean isEnabled;
    private final OnDismissListener listener;

    public ConsentFlow(boolean isEnabled, OnDismissListener listener) {
        this.isEnabled = isEnabled;
        this.listener = listener;
    }

    public void show() {
        listener.onConsentFlowDismissed(STATUS_OBTAINED);
    }

    public void dismiss() {
        listener.onConsentFlowDismissed(STATUS_DISMISSED);
    }
}
