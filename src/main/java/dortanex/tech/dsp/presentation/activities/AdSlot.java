/*
 * Immutable holder that pairs an ad unit id and its AdConfig with the AdEntry items to show and
 * the View that hosts them.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import java.util.ArrayList;

import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.presentation.ads.AdEntry;

public final class AdSlot {
    public final String adUnitId;
    public final ArrayList<AdEntry> items;
    public final View container;
    public final AdConfig config;

    public AdSlot(
        String adUnitId,
        AdConfig config,
        ArrayList<AdEntry> items,
        View container
    ) {
        this.adUnitId = adUnitId;
        this.config = config;
        // The caller's list is stored as is, so later changes to it show through here.
        this.items = items;
        this.container = container;
    }
}
