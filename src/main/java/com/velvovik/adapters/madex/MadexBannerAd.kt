/*
 * Adapts a DortanexCore banner placement to the mediation banner contract. Each DortanexCore
 * callback acts only when payload.placementName equals unitId, so events for other units are
 * ignored. The load outcome goes once to the stored request, which is then cleared. Impressions
 * and show failures go to the listener held by the base class. createView takes the view
 * DortanexCore holds for unitId and waits for it to be attached before asking DortanexCore to show
 * the ad.
 */
package com.velvovik.adapters.madex

import android.view.View
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.BannerAd
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import dortanex.tech.AdException
import dortanex.tech.core.AdPayload
import dortanex.tech.core.BannerListener
import dortanex.tech.core.DortanexCore

internal class MadexBannerAd(
    request: BannerRequest
) : BaseAd(), BannerAd, BannerListener, View.OnAttachStateChangeListener {

    /**
     * Nullable so the load result reaches the request at most once; it is set to null after
     * success or failure.
     */
    private var request: BannerRequest? = request

    init {
        unitId = request.unitId
    }

    override fun createView(request: BannerRequest, listener: AdListener): View {
        // Throws NullPointerException when DortanexCore has no view for unitId.
        val view = DortanexCore.getBannerView(unitId)!!
        view.addOnAttachStateChangeListener(this)
        return view
    }

    override fun destroy() {
        super.destroy()
        // 2 is the banner ad type in DortanexCore
        DortanexCore.destroyAd(2, unitId)
    }

    override fun onBannerImpression(payload: AdPayload) {
        if (payload.placementName == unitId) {
            listener?.onAdImpression(this)
        }
    }

    override fun onBannerLoaded(payload: AdPayload) {
        if (payload.placementName == unitId) {
            request?.onBannerAdLoaded(this)
            request = null
        }
    }

    override fun onBannerLoadFailed(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            request?.reportError(e)
            request?.onAdFailedToLoad(e.toAdError())
            request = null
        }
    }

    override fun onBannerShown(payload: AdPayload) {
    }

    override fun onBannerShowFailed(payload: AdPayload, e: AdException?) {
        if (payload.placementName == unitId) {
            listener?.onAdFailedToShow(this, e.toAdError())
        }
    }

    override fun onBannerClosed(payload: AdPayload?) {
    }

    /**
     * The attach listener is removed only once an activity is found, so a view attached while no
     * activity is current tries again on its next attach.
     */
    override fun onViewAttachedToWindow(v: View) {
        val activity = listener?.contextService?.currentActivity
        if (activity != null) {
            v.removeOnAttachStateChangeListener(this)
            DortanexCore.showAd(activity, 2, unitId)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }

}
