package dortanex.tech.dsp.presentation.activities;

/**
 * Immutable close notification; subscribers match on adType.
 */
public final class AdCloseEvent
{
    public final String adType;

    public AdCloseEvent(String adType)
    {
        this.adType = adType;
    }
}
