package com.velvovik.internal.mediation;

/**
 * One ad that MediationManager holds.
 */
public interface MediationAd {
}
