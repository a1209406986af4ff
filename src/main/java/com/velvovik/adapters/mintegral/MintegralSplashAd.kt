/*
 * Preloads a Mintegral splash ad on construction and shows it inside a full-screen, non-cancelable
 * dialog. showScreen checks readiness, finds an activity, attaches the show listener and opens the
 * dialog. Once the dialog is shown, onShow hands its container to the splash handler. Show failure
 * and dismissal close the dialog before telling the listener. The load outcome goes once to the
 * request; a load failure after that is treated as a show failure.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdBase
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.LoadedAd
import com.velvovik.mediation.core.ShowableAd
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import errors.AdError

internal class MintegralSplashAd(
    request: AdEventListener
) : AdBase(), LoadedAd, ShowableAd,
    MBSplashLoadListener, MBSplashShowListener, DialogInterface.OnShowListener {

    private var request: AdEventListener? = request
    /**
     * An absent bid response becomes an empty string. Emptiness picks preLoad over preLoadByToken,
     * and the same value is passed to isReady and show.
     */
    private val bidResponse = request.bidResponse ?: ""
    private var splashHandler: MBSplashHandler?

    private var container: ViewGroup? = null

    private var dialog: Dialog? = null

    init {
        val context = request.context

        val handler = MBSplashHandler(
            requestContext(request),
            request.unitId,
            false,
            5
        )
        splashHandler = handler
        handler.setSplashLoadListener(this)
        // Orientation is taken from the context's configuration at load time.
        handler.setOrientation(context.resources.configuration.orientation)
        handler.setSupportZoomOut(false)
        trackHandler(request, handler)

        if (bidResponse.isEmpty()) {
            handler.preLoad()
        } else {
            handler.preLoadByToken(bidResponse)
        }
    }

    private fun showDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the back key does not close it; it is closed from onShowFailed,
        // onDismiss or destroy.
        dialog.setCancelable(false)
        dialog.setOnShowListener(this)

        val container = RelativeLayout(activity.applicationContext)
        this.container = container

        dialog.setContentView(
            container, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        this.dialog = dialog
        dialog.show()
    }

    override fun showScreen(listener: AdListener) {
        val handler = splashHandler
        // Readiness is checked before the activity lookup; a missing activity then ends the call
        // with no callback.
        if (handler == null || !handler.isReady(bidResponse)) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        val activity = listener.findActivity(this) ?: return

        handler.setSplashShowListener(this)
        showDialog(activity)
    }

    override fun destroy() {
        super.destroy()
        container = null
        // Clearing the field makes a repeated destroy do nothing, and the show listener is
        // detached before onDestroy.
        splashHandler?.let { handler ->
            splashHandler = null
            handler.setSplashShowListener(null)
            handler.onDestroy()
        }
        dialog?.dismiss()
        dialog = null
    }

    override fun onLoadSuccessed(ids: MBridgeIds?, code: Int) {
        creativeId = splashHandler?.creativeIdWithUnitId
        request?.onAdLoaded(this)
        request = null
    }

    /**
     * Before a load result, request is non-null and the failure is reported as a load failure.
     * After onLoadSuccessed has cleared it, the same callback goes to onShowFailed, which closes
     * the dialog.
     */
    override fun onLoadFailed(ids: MBridgeIds?, message: String?, code: Int) {
        if (request != null) {
            request?.onAdFailedToLoad(message.toMintegralError())
            request = null
        } else {
            onShowFailed(ids, message)
        }
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        listener?.onAdClicked(this)
    }

    override fun onShowFailed(ids: MBridgeIds?, message: String?) {
        dialog?.dismiss()
        dialog = null

        listener?.onAdFailedToShow(this, message.toMintegralError())
    }

    override fun onShowSuccessed(ids: MBridgeIds?) {
        listener?.onAdImpression(this)
    }

    override fun onDismiss(ids: MBridgeIds?, type: Int) {
        dialog?.dismiss()
        dialog = null

        listener?.onAdDismissed(this)
    }

    /**
     * Runs once the dialog is on screen, so the container is attached when it is passed to show.
     * If destroy has cleared the handler or container, the dialog is dismissed instead. Any
     * exception from show becomes a show failure.
     */
    override fun onShow(di: DialogInterface?) {
        try {
            val handler = splashHandler
            val container = container
            if (handler != null && container != null) {
                handler.show(container, bidResponse)
            } else {
                di?.dismiss()
            }
        } catch (e: Throwable) {
            onShowFailed(null, e.localizedMessage)
        }
    }

    override fun onAdTick(ids: MBridgeIds?, tick: Long) {
    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) {
    }

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) {
    }

    override fun isSupportZoomOut(ids: MBridgeIds?, isSupport: Boolean) {
    }

}
