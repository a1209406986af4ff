/*
 * Holds a native ad's assets, which subclasses fill in, and turns them into views. It renders
 * itself into a NativeAdView through that view's renderer and reports shown and click events to
 * its listener. Impression tracking follows a fixed order: overrideImpressionHandling creates at
 * most one ImpressionTracker, onViewImpression drops it and reports the ad shown, and
 * onDetachFromView cancels its pending callbacks. loadAdToView builds a view sized from an AdSize,
 * marks the given agent loaded and copies the agent's source, revenue, unit and creative fields
 * onto this ad.
 */
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.core.content.res.ResourcesCompat
import ads.AdSize
import com.velvovik.internal.AdLayouts
import com.velvovik.internal.ImageLoader
import com.velvovik.internal.content.nativead.ImpressionTracker
import com.velvovik.internal.content.nativead.NativeAdDialog
import com.velvovik.internal.services.AppServices
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdBase
import com.velvovik.mediation.core.BannerAd
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.ShowableAd
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.MainThreadExecutor
import com.velvovik.sdk.nativead.NativeAdView
import com.velvovik.sdk.nativead.NativeAssets
import com.yandex.mobile.ads.nativeads.NativeAdException

@Suppress("unused")
public abstract class NativeAdBase : AdBase, BannerAd, View.OnClickListener,
    ShowableAd {

    public constructor()

    public constructor(format: Int, unitId: String) : super(format, unitId)

    public var headline: String? = null
    public var body: String? = null
    public var callToAction: String? = null

    public var icon: Drawable? = null
    public var iconUri: Uri? = null

    public var mediaImage: Drawable? = null
    public var mediaImageUri: Uri? = null

    public var starRating: Double? = null
    public var advertiser: String? = null
    public var store: String? = null
    public var price: String? = null
    public var hasVideoContent: Boolean = false

    public var reviewCount: String? = null
    public var mediaContentAspectRatio: Float = 0f

    public var mediaContentHeightRequired: Int = 32
    public var hasMediaContent: Boolean = true

    public var adLabel: String? = "Ad"

    /**
     * True only when media is present and it is not video.
     */
    public val hasImageContent: Boolean
        get() = hasMediaContent && !hasVideoContent

    private var impressionTracker: ImpressionTracker? = null

    /**
     * Sets the review count shortened with a K or M suffix.
     */
    public fun setReviewCount(count: Int) {
        // Integer division truncates: 999 gives null, 1500 gives "1K", 999999 gives "999K" and
        // 2500000 gives "2M". Negative counts also give null.
        reviewCount = if (count < 1000) {
            null
        } else if (count < 1000000) {
            "${count / 1000}K"
        } else {
            "${count / 1000000}M"
        }
    }

    /**
     * Creates an AdChoices icon that opens [adChoicesUrl] on click.
     */
    @MainThread
    public fun createAdChoicesContent(context: Context, adChoicesUrl: String?): View? {
        // No icon view is made without a URL, or when the drawable resource cannot be loaded.
        if (adChoicesUrl.isNullOrEmpty()) return null
        val drawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ad_choices_icon,
            context.theme
        ) ?: return null
        // Converts 15 dp to pixels, rounded to nearest; at density 2.0, 30.5 truncates to 30.
        val size = (15 * context.resources.displayMetrics.density + 0.5f).toInt()
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(drawable)
            tag = "ad_choices"
            setOnClickListener { AppServices.instance.openUrl(adChoicesUrl) }
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    public abstract fun createAdChoicesContentView(context: Context): View?

    /**
     * Creates a view for media content.
     */
    public open fun createMediaContentView(context: Context): View? {
        // A drawable takes precedence over a URI; returns null when neither is set.
        return mediaImage?.let { drawable ->
            ImageView(context).apply { setImageDrawable(drawable) }
        } ?: mediaImageUri?.let { uri -> ImageView(context).also { ImageLoader.load(uri, it) } }
    }

    /**
     * Renders this ad into a new view using the request's size and layout params.
     */
    final override fun createView(request: BannerRequest, listener: AdListener): View {
        return NativeAdView(request.context).apply {
            setAdTemplateSize(request.adSize)
            layoutParams = request.layoutParams
            renderer.render(this, this@NativeAdBase, 1)
        }
    }

    /**
     * Binds the ad content to the rendered native ad view.
     *
     * @param customView Native Ad View with assigned user-defined Ad View.
     * @param container Container view for the created content views.
     * @param assets Object for finding and configuring content in user views.
     * @param listener Callback to receive events.
     */
    @Throws(NativeAdException::class)
    public abstract fun onRenderedInView(
        customView: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdListener
    )

    /**
     * Call this method when a visual impression occurs.
     *
     * @see [ImpressionTracker]
     */
    @MainThread
    public open fun onViewImpression(view: View) {
        // Clearing the tracker lets a later overrideImpressionHandling call create a new one.
        impressionTracker = null
        listener?.onAdShown(this)
    }

    @MainThread
    public override fun onClick(view: View?) {
        listener?.onAdClicked(this)
    }

    @MainThread
    public open fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets
    ) {
        // The tracker is posted as a Runnable on the main handler, so its pending runs are removed
        // before it is dropped.
        impressionTracker?.also { MainThreadExecutor.handler.removeCallbacks(it) }
        impressionTracker = null
    }

    @MainThread
    override fun showScreen(listener: AdListener) {
        // Nothing is shown when the listener supplies no activity.
        val activity = listener.requestActivity(this) ?: return
        NativeAdDialog(activity, this).show()
    }

    public open fun trackView(view: NativeAdView) {
    }

    //region Utils

    @MainThread
    public fun prepareContainer(forView: NativeAdView): ViewGroup {
        // Clears the view's children and detaches the renderer's container from any parent, so the
        // caller can add it elsewhere without a second-parent error.
        val nativeRenderer = forView.renderer
        forView.removeAllViewsInLayout()
        AdLayouts.removeFromParent(nativeRenderer.container)
        return nativeRenderer.container
    }

    /**
     * Binds views for click handling.
     */
    @MainThread
    public fun overrideClickHandling(views: List<View>) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * Enable supports tracking visibility of view and redirect this call to [onViewImpression].
     *
     * @param view View that contain entire ad content.
     */
    @MainThread
    public fun overrideImpressionHandling(view: View) {
        // Repeated calls while a tracker exists are ignored.
        if (impressionTracker != null) return
        impressionTracker = ImpressionTracker(view, this)
    }

    @MainThread
    public fun insertContainer(container: ViewGroup, toView: NativeAdView) {
        // prepareContainer empties toView first, so toView ends up holding only this container,
        // which wraps the renderer's container.
        container.addView(prepareContainer(toView))
        toView.addView(container)
    }

    @MainThread
    public fun loadAdToView(agent: AdAgent, size: AdSize): View {
        // The view is built on the application context rather than the agent's activity context.
        val appContext = agent.context.applicationContext
        val adView = NativeAdView(agent.context.applicationContext)
            .apply {
                setAdTemplateSize(size)
                layoutParams = ViewGroup.LayoutParams(
                    size.widthPx(appContext),
                    size.heightPx(appContext)
                )
                renderer.render(this, this@NativeAdBase, 1)
            }
        // The agent is marked loaded and notifies its response listener before its fields are
        // copied onto this ad below.
        agent.markLoaded()

        sourceId = agent.sourceId
        sourceName = agent.sourceName
        costPerMille = agent.costPerMille
        revenuePrecision = agent.revenuePrecision
        unitId = agent.unitId
        creativeId = agent.creativeId
        return adView
    }

    //endregion
}
