/*
 * Turns a list of AdUnitGroup into AdUnitConfig objects, one per group and in input order. Each
 * config holds one AdUnitEntry per item, built from the item's id. The mutable pendingToken field
 * is read and cleared during mapping, so successive calls share it.
 */
package com.yandex.mobile.ads.impl;

import android.support.v4.media.Outlines;

import java.util.ArrayList;
import java.util.List;

import collections.CollectionSizes;

public final class AdUnitMapper {

    /**
     * Callers set this before mapping; the next call that has at least one group consumes it.
     */
    public String pendingToken = null;

    public final ArrayList<AdUnitConfig> toAdUnitConfigs(List<AdUnitGroup> adUnitGroups) {
        ArrayList<AdUnitConfig> result = new ArrayList<>(CollectionSizes.sizeOrDefault(adUnitGroups, 10));
        for (AdUnitGroup adUnitGroup : adUnitGroups) {
            ArrayList<AdUnitEntry> adUnitList =
                    new ArrayList<>(CollectionSizes.sizeOrDefault(adUnitGroup.items, 10));
            for (AdUnitItem adUnitItem : adUnitGroup.items) {
                String resultUrl = adUnitItem.url;
                try {
                    // Failures from resolving or applying the URL are swallowed, so each item
                    // still yields an entry.
                    Outlines.apply(UrlResolver.resolve(resultUrl));
                } catch (Exception ignored) {
                }
                adUnitList.add(new AdUnitEntry(adUnitItem.id, null, false));
            }

            // The pending token is handed to the first group only.
            String immutableToken = this.pendingToken;
            // Clearing here means that with groups A and B and token t, A gets t and B gets null;
            // an empty group list leaves the token as it was.
            this.pendingToken = null;
            result.add(new AdUnitConfig(adUnitGroup.id, adUnitGroup.source.name, immutableToken, adUnitList));
        }

        return result;
    }
}
