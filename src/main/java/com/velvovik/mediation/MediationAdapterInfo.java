/*
 * Ad info for a mediation adapter, adding its version, identifier and numeric source id.
 */
package com.velvovik.mediation;

import com.velvovik.mediation.core.AdInfoBase;

public interface MediationAdapterInfo extends AdInfoBase {

    String getVersion();

    String getIdentifier();

    int getSourceId();
}
