package com.velvovik.mediation;

/**
 * Privacy state for ads: GDPR and COPPA flags, consent string and vendors, per-purpose consent,
 * limited tracking.
 */
public interface ConsentInfo {

    Boolean getGdprApplies();

    String getConsentString();

    String getConsentVendors();

    Boolean getPurposeConsent(int purposeID);

    boolean isLimitedAdTracking();

    Boolean getCoppaApplies();

    boolean isGdprConsentRequired();
}
