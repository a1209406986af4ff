/*
 * Ad context that also keeps an indexed list of mediation ads that can be counted, read, marked
 * loaded, removed or replaced.
 */
package com.velvovik.internal.mediation;

import com.velvovik.mediation.AdContext;

public interface MediationManager extends AdContext {

    void setAdLoaded(MediationAd ad, boolean isLoaded);

    MediationAd getAdAt(int index);

    void removeAd(MediationAd ad);

    void replaceAd(MediationAd original, MediationAd ad);

    int getAdCount();
}
