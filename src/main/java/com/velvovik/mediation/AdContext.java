package com.velvovik.mediation;

/**
 * What an ad is given to work in; MediationManager is one.
 */
public interface AdContext {
}
