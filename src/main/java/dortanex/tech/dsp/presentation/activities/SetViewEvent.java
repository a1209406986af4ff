package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import java.util.ArrayList;

import dortanex.tech.dsp.AdData;

/**
 * Hands the ad screen of adType its content view and the creatives to show in it, ad being the
 * first of them.
 */
public final class SetViewEvent
{
    public final String adType;
    public final ArrayList<AdData> ads;
    public final View view;
    public final AdData ad;

    public SetViewEvent(String adType, ArrayList<AdData> ads, View view, AdData ad)
    {
        this.adType = adType;
        this.ads = ads;
        this.view = view;
        this.ad = ad;
    }
}
