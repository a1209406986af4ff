package dortanex.tech.dsp.presentation.activities;

/**
 * Immutable notice that the ad screen has opened and waits for its view; subscribers match on
 * adType.
 */
public final class AdOpenEvent
{
    public final String adType;

    public AdOpenEvent(String adType)
    {
        this.adType = adType;
    }
}
