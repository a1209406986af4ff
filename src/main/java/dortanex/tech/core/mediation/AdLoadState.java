/*
 * Four load states; ordinal follows declaration order, starting at NOT_LOADED.
 */
package dortanex.tech.core.mediation;

public enum AdLoadState {
    NOT_LOADED, LOADING, LOADED, SHOWING
}
