package com.velvovik.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ads.AdSize
import com.velvovik.internal.AdLayouts
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerAd
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.sdk.nativead.NativeAdView

abstract class ViewAdAgent @JvmOverloads constructor(placementId: String, isBlockTextureAccess: Boolean = true)
    : AdAgent(placementId), BannerAd {

    var layoutType = 0
        private set

    val adLayoutParams: ViewGroup.LayoutParams
        get() = AdLayouts.createLayoutParams(adSize, context, layoutType)

    abstract val adView: View?

    private var adSize: AdSize = AdSize.DEFAULT

    override val isReady: Boolean
        get() = super.isReady && adView != null

    abstract fun disposeAd()

    open fun onViewAdInit() {
    }

    open fun onPrepareView() {
    }

    override fun createView(request: BannerRequest, listener: AdListener): View {
        // The listener is set before the hooks so they can already report events. A native view
        // may be built in the hooks, so its ad gets the listener after them.
        adListener = listener

        onViewAdInit()
        onPrepareView()
        (adView as? NativeAdView)?.renderer?.adBase?.setListener(listener)

        // Shown is reported as soon as the view is created, unless isShowing is set.
        if (!isShowing) listener.onAdShown(this)
        // Throws NullPointerException if adView is still null after both hooks.
        return adView!!
    }

    override fun notifyAdImpression() {
        // Not used for view ads
    }

    override fun applyRequest(request: AdRequest) {
        // Remap layout params to request params
        request.bannerRequest.also { bannerRequest ->
            adSize = bannerRequest.adSize
            // Size and layout type are stored before the base call, which starts loading, so
            // adLayoutParams already sees them.
            layoutType = bannerRequest.layoutType
        }
        super.applyRequest(request)
    }

    override fun notifyAdClosed() {
        // Not actual for Banner
    }

    override val isDisplayed: Boolean
        get() = super.isDisplayed && adView?.parent != null

    override fun showAd(activity: Activity) {
        // Not requirement for Banner
    }
}
