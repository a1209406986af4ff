/*
 * Supplies banner load parameters to one waterfall adapter. Banner config, consent and debug mode
 * are forwarded from the `BannerWaterfallAdapter`. Which ad unit ID and server parameters the
 * adapter sees is chosen by a substring match on the adapter's class name.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.BannerAdapterParameters;
import dortanex.tech.BannerConfig;

public final class MediationBannerParameters implements BannerAdapterParameters {

    final BannerWaterfallAdapter mediator;
    final String adapterClassName;

    public MediationBannerParameters(
            BannerWaterfallAdapter mediator,
            String adapterClassName
    ) {
        this.mediator = mediator;
        this.adapterClassName = adapterClassName;
    }

    @Override
    public BannerConfig getBannerConfig() {
        return mediator.getBannerSettings();
    }

    @Override
    public String getAdUnitId() {
        // Only the Yandex adapter gets a unit ID, read from the `yandexBannerUnitID` extra; every
        // other adapter gets null.
        if (adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) {
            return (String) mediator.getMergedExtras().get("yandexBannerUnitID");
        }
        return null;
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        // Always null, whatever the adapter.
        return null;
    }

    @Override
    public boolean hasUserConsent() {
        return mediator.hasUserConsent();
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        // Only the dortanex adapter receives the merged parameters. Others get an empty map, never
        // null.
        if (adapterClassName.contains(
                "dortanex.tech.adapters.dortanex.DortanexAdapter"
        )) {
            return mediator.getMergedExtras();
        } else {
            return new HashMap<>();
        }
    }

    @Override
    public boolean isDebugMode() {
        return mediator.isDebugMode();
    }
}
