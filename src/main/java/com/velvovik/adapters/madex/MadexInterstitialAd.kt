/*
 * One class serves both interstitial and rewarded DortanexCore placements: each rewarded callback
 * is routed to its interstitial counterpart, so loading, impression, failure and dismissal share
 * the same unitId filter and reporting. placementId is the ad type passed to every DortanexCore
 * call. The load outcome is sent once to the request, which is then cleared. Show-time events,
 * including the reward, go to the listener from the base class. showScreen must follow a
 * successful load, or it reports NOT_READY.
 */
package com.velvovik.adapters.madex

import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.LoadedAd
import com.velvovik.mediation.core.ShowableAd
import errors.AdError
import dortanex.tech.core.AdPayload
import dortanex.tech.core.InterstitialListener
import dortanex.tech.core.RewardedListener
import dortanex.tech.core.DortanexCore
import dortanex.tech.AdException

internal class MadexInterstitialAd(
    request: AdEventListener,
    private val placementId: Int
) : BaseAd(), ShowableAd, LoadedAd,
    InterstitialListener, RewardedListener {

    private var request: AdEventListener? = request

    init {
        unitId = request.unitId
    }

    override fun showScreen(listener: AdListener) {
        // Without a current activity the show request ends here, with no callback to the listener.
        val activity = listener.findActivity(this) ?: return
        // Checking readiness first turns a show of an unloaded ad into a NOT_READY failure instead
        // of a call into DortanexCore.
        if (DortanexCore.isAdLoaded(placementId, unitId)) {
            DortanexCore.showAd(activity, placementId, unitId)
        } else {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
    }

    override fun destroy() {
        super.destroy()
        DortanexCore.destroyAd(placementId, unitId)
    }

    override fun onInterstitialClosed(payload: AdPayload) {
        // DortanexCore sends callbacks for every placement. Matching placementName against unitId
        // drops events meant for other ad instances.
        if (payload.placementName == unitId) {
            listener?.onAdDismissed(this)
        }
    }

    override fun onInterstitialLoaded(payload: AdPayload) {
        if (payload.placementName == unitId) {
            request?.onAdLoaded(this)
            // Clearing the request makes a repeated load callback for the same unitId do nothing.
            request = null
        }
    }

    override fun onInterstitialLoadFail(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            request?.reportError(e)
            request?.onAdFailedToLoad(e.toAdError())
            request = null
        }
    }

    override fun onInterstitialShown(payload: AdPayload) {
        if (payload.placementName == unitId) {
            listener?.onAdImpression(this)
        }
    }

    override fun onInterstitialShowFailed(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            // Show failures are reported through the listener, unlike load failures, which go to
            // the request.
            listener?.reportError(e)
            listener?.onAdFailedToShow(this, e.toAdError())
        }
    }

    override fun onUserRewarded(payload: AdPayload) {
        if (payload.placementName == unitId) {
            listener?.onUserEarnedReward(this)
        }
    }

    override fun onRewardedVideoStarted(payload: AdPayload?) {
    }

    override fun onRewardedVideoCompleted(payload: AdPayload?) {
    }

    /**
     * Rewarded dismissal reuses the interstitial path, so the unitId check and onAdDismissed apply
     * unchanged.
     */
    override fun onRewardedClosed(payload: AdPayload) {
        onInterstitialClosed(payload)
    }

    override fun onRewardedLoaded(payload: AdPayload) {
        onInterstitialLoaded(payload)
    }

    override fun onRewardedLoadFail(payload: AdPayload, e: AdException?) {
        onInterstitialLoadFail(payload, e)
    }

    override fun onRewardedShown(payload: AdPayload) {
        onInterstitialShown(payload)
    }

    override fun onRewardedShowFailed(payload: AdPayload, e: AdException?) {
        onInterstitialShowFailed(payload, e)
    }
}
