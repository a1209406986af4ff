package dortanex.tech.dsp;

/**
 * Where an ad of the SDK's own is in its life.
 */
public enum AdState {
    NOT_LOADED,
    LOADING,
    LOADED,
    SHOWING
}
