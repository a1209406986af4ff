package dortanex.tech;

/**
 * Told once when an adapter's initialization ends.
 */
public interface AdapterInitializationListener {

    void onInitializationFinished();

    void onInitializationFailed(AdException adException);
}
