/*
 * Builds a Mintegral banner view and starts loading it as soon as the adapter is constructed,
 * using the bid response when present. The view stays hidden until createView makes it visible and
 * hands it over. The load outcome goes once to the request, which is then cleared. Impression,
 * click, and full-screen open and close events go to the listener. destroy drops the view
 * reference and releases the view on the main thread.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdBase
import com.velvovik.mediation.core.BannerAd
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.LoadedAd
import com.velvovik.sdk.base.MainThreadExecutor
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralBannerAd(
    request: BannerRequest
) : AdBase(), BannerAd, LoadedAd, BannerAdListener {

    private var request: BannerRequest? = request
    private var bannerView: MBBannerView?

    init {
        val size = BannerSize(
            5,
            request.adSize.bannerWidth(),
            request.adSize.bannerHeight()
        )

        val view = MBBannerView(request.context)
        view.visibility = View.GONE
        view.init(size, requestContext(request), request.unitId)
        view.setRefreshTime(0)
        view.setAllowShowCloseBtn(false)
        view.setBannerAdListener(this)
        view.layoutParams = request.createLayoutParams()
        trackHandler(request, view)
        bannerView = view

        // A non-null bidResponse loads the bid creative; otherwise a regular load starts for
        // unitId.
        if (request.bidResponse != null) {
            view.loadFromBid(request.bidResponse)
        } else {
            view.load()
        }
    }

    override fun createView(request: BannerRequest, listener: AdListener): View {
        // Throws NullPointerException after destroy, since destroy sets bannerView to null.
        val view = bannerView!!
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
        return view
    }

    override fun destroy() {
        super.destroy()
        // Clearing the field first makes a second destroy a no-op, and release is posted to the
        // main thread whatever thread destroy runs on.
        bannerView?.let { view ->
            bannerView = null
            MainThreadExecutor.post {
                releaseView(view)
            }
        }
    }

    private fun releaseView(view: MBBannerView) {
        view.release()
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        // creativeId is read before the request is told, so it is already set when the load is
        // reported.
        creativeId = bannerView?.creativeIdWithUnitId
        request?.onBannerAdLoaded(this)
        request = null
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
        request?.onAdFailedToLoad(message.toMintegralError())
        request = null
    }

    override fun onLogImpression(ids: MBridgeIds?) {
        listener?.onAdImpression(this)
    }

    override fun onClick(ids: MBridgeIds?) {
        listener?.onAdClicked(this)
    }

    override fun showFullScreen(ids: MBridgeIds?) {
        listener?.onAdShowed(this)
    }

    override fun closeFullScreen(ids: MBridgeIds?) {
        listener?.onAdDismissed(this)
    }

    override fun onLeaveApp(ids: MBridgeIds?) {
    }

    override fun onCloseBanner(ids: MBridgeIds?) {
    }
}
