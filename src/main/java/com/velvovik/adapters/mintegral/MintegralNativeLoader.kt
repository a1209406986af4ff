/*
 * Loads one Mintegral native campaign when run. It uses a bid handler if the request carries a bid
 * response and a regular handler otherwise. On load, the first campaign becomes a
 * MintegralNativeAd, which loads its icon or main image before success is reported. The loader
 * keeps receiving click and impression callbacks and forwards them to that ad's listener. A
 * failure is reported to the request once and releases whichever handler exists.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.core.LoadedAd
import com.velvovik.mediation.core.NativeRequest
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener

internal class MintegralNativeLoader(
    request: NativeRequest
) : LoadedAd, NativeListener.NativeAdListener, Runnable {

    private var request: NativeRequest? = request
    private var bidNativeHandler: MBBidNativeHandler? = null
    private var nativeHandler: MBNativeHandler? = null
    private var nativeAd: MintegralNativeAd? = null

    private fun loadBid(request: NativeRequest) {
        val properties = MBBidNativeHandler.getNativeProperties(requestContext(request), request.unitId)!!
        // Asks the handler for one ad with video allowed; getNativeProperties must return a map,
        // or the !! throws.
        properties["ad_num"] = 1
        properties["videoSupport"] = true

        val handler = MBBidNativeHandler(properties, request.context)
        bidNativeHandler = handler
        trackHandler(request, handler)
        handler.setAdListener(this)
        handler.bidLoad(request.bidResponse)
    }

    private fun loadNative(request: NativeRequest) {
        val properties = MBNativeHandler.getNativeProperties(requestContext(request), request.unitId)!!
        properties["ad_num"] = 1
        properties["videoSupport"] = true

        val handler = MBNativeHandler(properties, request.context)
        nativeHandler = handler
        trackHandler(request, handler)
        handler.setAdListener(this)
        handler.load()
    }

    override fun onAdLoaded(list: List<Campaign>?, p1: Int) {
        // A null or empty list is treated as a load error and reported with a fixed message.
        if (list.isNullOrEmpty()) {
            onAdLoadError("Loaded zero campaigns")
            return
        }
        // A null request means the outcome was already reported, so later loads are ignored.
        val request = request ?: return
        this.request = null

        val campaign = list[0]
        val ad = MintegralNativeAd(campaign, request, nativeHandler, bidNativeHandler)
        ad.costPerMille = request.getCostPerMille()
        nativeAd = ad

        // Revenue precision follows the handler kind: 1 for a bid handler, 2 for a regular one.
        bidNativeHandler?.let {
            ad.setRevenuePrecision(1)
            ad.creativeId = it.creativeIdWithUnitId
        }
        nativeHandler?.let {
            ad.setRevenuePrecision(2)
            ad.creativeId = it.creativeIdWithUnitId
        }

        // The icon is loaded first when it has a URI but no image; otherwise the media image is
        // loaded under the same condition. The ad is passed as the completion block. When neither
        // load is needed, success is reported at once.
        if (ad.iconUri != null && ad.icon == null) {
            campaign.loadIconUrlAsyncWithBlock(ad)
        } else if (ad.mediaImageUri != null && ad.mediaImage == null) {
            campaign.loadImageUrlAsyncWithBlock(ad)
        } else {
            ad.loadSuccess(null, 2)
        }
    }

    override fun onAdLoadError(message: String?) {
        request?.onAdFailedToLoad(message.toMintegralError())
        request = null
        nativeHandler?.release()
        nativeHandler = null
        bidNativeHandler?.bidRelease()
        bidNativeHandler = null
    }

    override fun onAdClick(campaign: Campaign?) {
        nativeAd?.let {
            it.listener?.onAdClicked(it)
        }
    }

    override fun onLoggingImpression(p0: Int) {
        nativeAd?.let {
            it.listener?.onAdImpression(it)
        }
    }

    override fun onAdFramesLoaded(list: List<Frame>?) {
    }

    override fun run() {
        val request = request ?: return
        if (request.bidResponse != null) {
            loadBid(request)
        } else {
            loadNative(request)
        }
    }
}
