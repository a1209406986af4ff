package dortanex.tech.core;

import dortanex.tech.AdException;

/**
 * Told on the main thread how AdManager.initialize ended.
 */
public interface InitializationListener {

    void onInitializeSuccess();

    void onInitializeFailed(AdException adException);
}
