package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import ads.AdError
import com.velvovik.internal.content.AdException
import com.velvovik.internal.main.MediationMain
import com.velvovik.internal.services.AppServices
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AdStatus
import com.velvovik.mediation.core.ShowableAd
import settings.AdSettings

abstract class AdAgent(placementId: String) : AdAgentBase(placementId, MediationMain.defaultNetworkInfo()), ShowableAd, AdStatus {

    val activity: Activity
        get() = AppServices.instance.activity

    val context: Context
        get() = AppServices.instance.context

    var isShowing: Boolean = false
    var adListener: AdListener? = null

    var isLoaded: Boolean = false

    init {
        // This precision holds until applyRequest replaces it.
        revenuePrecision = 2
    }

    override val isReady: Boolean
        get() = isLoaded

    override val isDisplayed: Boolean
        get() = isLoaded

    override fun applyRequest(request: AdRequest) {
        // The base call runs first so the response listener is set before startLoading. A load
        // that completes synchronously then reaches it instead of only logging a warning.
        super.applyRequest(request)
        revenue = request.revenue
        // Precision is 1 with a bid response and 2 without one.
        revenuePrecision = if (request.bidResponse != null) {
            1
        } else {
            2
        }
        // Loading starts last, after revenue and precision are taken from the request.
        startLoading()
    }

    abstract fun startLoading()

    abstract fun showAd(activity: Activity)

    /**
     * Show current ad object on screen.
     */
    override fun showScreen(listener: AdListener) {
        // Without an activity, nothing is stored and nothing is shown.
        val activity = listener.requestActivity(this) ?: return
        adListener = listener
        showAd(activity)
    }

    /**
     * Marks the ad as loaded and notifies the response listener.
     */
    open fun markLoaded() {
        isLoaded = true
        notifyLoaded()
    }

    open fun onAdFailedToLoad(message: String?, code: Int, subCode: Int = -1) {
        // Once a show listener is attached, load failures go to it and the response listener is
        // not told.
        adListener?.onAdFailed(this, AdError(code, message))
            ?: notifyError(AdError(code, message))
    }

    fun notifyAdShowFailed(error: Throwable) {
        // Exceptions are wrapped in AdException. Other Throwables become code 1 with their
        // message.
        val adError = if (error is Exception) {
            AdException("Failed to show", error)
        } else {
            AdError(1, error.message)
        }
        adListener?.onAdFailed(this, adError)
    }

    /**
     *  Notify that ad is not currently loaded or ready.
     */
    fun notifyAdNotReady() {
        adListener?.onAdFailed(this, AdError.NOT_READY)
    }

    /**
     *  Notify that ad's screen has been presented.
     */
    fun notifyAdShown() {
        adListener?.onAdShown(this)
    }

    /**
     *  Notify that ad's screen has been clicked.
     */
    fun notifyAdClicked() {
        adListener?.onAdClicked(this)
    }

    /**
     *  Notify that ad's screen has been dismissed.
     */
    open fun notifyAdClosed() {
        adListener?.run {
            // A screen that was not reported as showing is reported shown first; the close is
            // always reported.
            if (!isShowing) {
                onAdShown(this@AdAgent)
            }
            onAdClosed(this@AdAgent)
        }
    }

    /**
     *  Notify that ad has been earned a reward.
     */
    fun notifyAdRewarded() {
        adListener?.onAdRewarded(this)
    }

    /**
     * Notify that ad is displayed to media.
     */
    open fun notifyAdImpression() {
        adListener?.onAdImpression(this)
    }

    override fun destroy() {
        if (AdSettings.debugMode) Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Destroy Ad Agent")

        // Cleared first so isReady, isDisplayed and isExpired report not ready during and after
        // teardown.
        isLoaded = false
        super.destroy()
    }
}
