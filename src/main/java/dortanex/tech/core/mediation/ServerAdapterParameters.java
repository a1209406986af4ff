/*
 * Gives a mediation adapter the load parameters for a rewarded waterfall, reading each value from
 * the waterfall's merged extras whenever it is asked. The adapter's class name is matched by
 * substring to choose the extras key, and an adapter with no match gets null. Consent and debug
 * flags come from the waterfall each time they are read.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.AdapterParameters;

public final class ServerAdapterParameters implements AdapterParameters {

    final RewardedWaterfall waterfall;

    final String adapterClassName;

    public ServerAdapterParameters(RewardedWaterfall rewardedWaterfall, String adapterClassName) {
        this.waterfall = rewardedWaterfall;
        this.adapterClassName = adapterClassName;
    }

    @Override
    public String getAdUnitId() {
        // IronSourceAdapter has no unit ID key and gets null here; it is served only through a
        // placement ID.
        if (this.adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("coreRewardedUnitID");
        }
        if (this.adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("yandexRewardedUnitID");
        }
        if (this.adapterClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("mintegralRewardedUnitID");
        }
        if (this.adapterClassName.contains("dortanex.tech.adapters.applovin.ApplovinAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("applovinRewardedUnitID");
        }
        if (this.adapterClassName.contains("dortanex.tech.adapters.appnext.AppnextAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("appnextRewardedUnitID");
        }
        return null;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        // Only the core adapter receives the full merged extras map; every other adapter receives
        // a new empty map.
        return this.adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter") ? this.waterfall.getMergedExtras() : new HashMap<>();
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        // Only Mintegral and IronSource have placement IDs, and Mintegral gets both a unit ID and
        // a placement ID.
        if (this.adapterClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("mintegralRewardedPlacementID");
        }
        if (this.adapterClassName.contains("dortanex.tech.adapters.ironsource.IronSourceAdapter")) {
            return (String) this.waterfall.getMergedExtras().get("ironSourceRewardedPlacementID");
        }
        return null;
    }

    @Override
    public boolean hasUserConsent() {
        return this.waterfall.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return this.waterfall.isDebugMode();
    }
}
