/*
 * Bundles a show error's ad type, message and failed creative into final fields, which the
 * constructor sets once.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.AdData;

/**
 * Immutable show-error notification; subscribers match on adType.
 */
public final class AdErrorEvent
{
    public final String adType;
    public final String error;
    public final AdData ad;

    public AdErrorEvent(String adType, String error, AdData ad)
    {
        this.adType = adType;
        this.error = error;
        this.ad = ad;
    }
}
