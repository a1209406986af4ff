/*
 * Immutable EventBus event pairing an ad type with the current ad once an ad ends.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.AdData;

public final class AdCompleteEvent
{
    public final String adType;
    public final AdData ad;

    public AdCompleteEvent(String adType, AdData ad)
    {
        this.adType = adType;
        this.ad = ad;
    }
}
