package com.velvovik.mediation.core;

/**
 * Base of the info that adapters report, such as MediationAdapterInfo.
 */
public interface AdInfoBase {
}
