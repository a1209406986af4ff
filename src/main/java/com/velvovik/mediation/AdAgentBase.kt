/*
 * Holds the state shared by every mediation ad agent: placement, network info, revenue fields and
 * two listeners, one for the host's ad events and one for load results. applyRequest must run
 * before notifyLoaded or notifyError, because it installs the response listener. Without it, those
 * calls only log a warning. The ad listener is held through a weak reference. reset clears both
 * listeners, the creative id and the revenue precision, and destroy does nothing more than reset.
 */
package com.velvovik.mediation

import android.util.Log
import ads.AdError
import ads.AdType
import com.velvovik.internal.ListenerHolder
import com.velvovik.internal.content.ResponseListener
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdExtras
import com.velvovik.mediation.core.AdLoadCallback
import com.velvovik.mediation.core.AdObject
import com.velvovik.mediation.core.AdRequest
import java.lang.ref.WeakReference

abstract class AdAgentBase(
    open val placementId: String,
    networkInfo: MediationAdapterInfo
) : AdObject, AdLoadCallback, AdContext {

    private var networkInfo: MediationAdapterInfo = networkInfo

    /**
     * Uses the response listener's tag once a request has been applied, else the format name, then
     * " > " and the network identifier.
     */
    override val logTag: String
        get() = buildString {
            append(responseListener?.logTag ?: format.name)
            append(" > ").append(networkInfo.identifier)
        }

    private var responseListener: ResponseListener? = null
    private val listenerRef = ListenerHolder(null)
    private var format = AdType.None
    open var revenue: Double = 0.0

    /**
     * Alias for revenue: reading or writing it reads or writes revenue.
     */
    override var costPerMille: Double
        get() = revenue
        set(value) { revenue = value }
    final override var extras: AdExtras? = null
    final override var revenuePrecision: Int = 0
    final override var creativeId: String? = null
    /**
     * An agent that is not ready is always reported as expired.
     */
    override val isExpired: Boolean
        get() = !isReady
    final override val listener: AdListener?
        get() = listenerRef.ref?.get()
    open val networkName: String
        get() = networkInfo.identifier
    /**
     * Writes here and in the next two properties are ignored; the values always come from
     * networkInfo and placementId.
     */
    final override var sourceId: Int
        get() = networkInfo.sourceId
        set(_) {}
    final override var sourceName: String
        get() = networkName
        set(_) {}
    final override var unitId: String
        get() = placementId
        set(_) {}

    final override fun setListener(listener: AdListener?) {
        // Only a weak reference is kept, so a listener with no other strong reference can be
        // collected, and listener then returns null.
        listenerRef.ref = listener?.let { WeakReference(it) }
    }

    abstract val isReady: Boolean

    override fun applyRequest(request: AdRequest) {
        // The request object also serves as the response listener
        val response = request as ResponseListener
        responseListener = response
        // A null adapterInfo keeps the network info given to the constructor.
        response.adapterInfo?.let { networkInfo = it }
        // Format ids map to ad types; for example, 5 maps to Banner and 7 maps to None.
        format = when (request.format.id) {
            0, 5, 6 -> AdType.Banner
            1 -> AdType.Interstitial
            2 -> AdType.Rewarded
            3 -> AdType.AppOpen
            4 -> AdType.Native
            else -> AdType.None
        }
    }

    fun notifyLoaded() {
        responseListener?.onLoaded(null, this)
            ?: Log.println(Log.WARN, "CAS.AI", logTag + ": Response Listener not set")
    }

    fun notifyError(error: AdError) {
        responseListener?.onError(error)
            ?: Log.println(Log.WARN, "CAS.AI", logTag + ": Response Listener not set")
    }

    open fun reset() {
        setListener(null)
        creativeId = null
        revenuePrecision = 0
        responseListener = null
    }

    override fun destroy() {
        reset()
    }
}
