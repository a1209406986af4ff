/*
 * Immutable EventBus event pairing an ad type with the ad clicked in onUrlClicked.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.AdData;

public final class AdClickEvent
{
    public final String adType;
    public final AdData ad;

    public AdClickEvent(String adType, AdData ad)
    {
        this.adType = adType;
        this.ad = ad;
    }
}
