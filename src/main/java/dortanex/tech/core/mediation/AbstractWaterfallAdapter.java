/*
 * Runs an ad waterfall for one placement over the adapters held by the shared
 * AdapterWaterfallManager. load resets state, sets LOADING and asks the adapter at the current
 * index to load, first initializing it through a WaterfallInitListener when needed. Each load
 * failure moves the index on by one and retries with the stored activity, and a failure at the
 * last index resets everything. A successful load goes through handleMediationInfo, and showAd
 * requires LOADED before it sets SHOWING. Close, show failure and destroy all return to index 0
 * and NOT_LOADED, while subclasses supply the format-specific load, show, destroy and parameter
 * code.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import dortanex.tech.AdException;
import dortanex.tech.AdapterInitializationParameters;
import dortanex.tech.AdapterListener;
import dortanex.tech.AdapterParameters;
import dortanex.tech.AnalyticPayload;
import dortanex.tech.AnalyticTracker;
import dortanex.tech.MediationAdapter;
import dortanex.tech.MediationInfo;
import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.core.AdEventHandler;
import dortanex.tech.core.AdPayload;
import dortanex.tech.utils.SdkUtils;

/**
 * Receives both the adapter's ad callbacks and the analytics callbacks, so one object drives the
 * waterfall state and the event reporting.
 */
public abstract class AbstractWaterfallAdapter implements AnalyticTracker, AdapterListener {
  @NonNull private final String placementName;
  @NonNull private final ISAnalyticService analyticService = new ISAnalyticService();
  /**
   * Read by key: publisherID and CABINET when events are set up, and requestID and drumRequestID
   * through getMergedExtras.
   */
  @NonNull private HashMap<String, Object> config = new HashMap<>();
  /**
   * Filled from a failing exception only when isDortanexAdapter holds, and replaced by an empty
   * map on every resetState.
   */
  @NonNull private HashMap<String, Object> externalInfo = new HashMap<>();
  @NonNull private HashMap<String, Object> mediationExtras = new HashMap<>();
  @NonNull private EventsService eventsService = new EventsService();
  private boolean userConsent = false;
  private boolean debugMode = false;
  /**
   * Index of the active adapter in the manager's list. It rises by one per load failure and
   * returns to 0 in resetState.
   */
  private int waterfallIndex = 0;
  /**
   * A weak reference keeps the activity collectable, so get() may return null by the time a retry
   * runs.
   */
  @Nullable protected WeakReference<Activity> activityRef;
  @Nullable protected AdEventHandler mediationCallback;
  @NonNull private AdLoadState adState = AdLoadState.NOT_LOADED;

  public AbstractWaterfallAdapter(@NonNull String placementName) {
    this.placementName = placementName;
    this.analyticService.setPlacementName(placementName);
  }

  /**
   * Compares the active adapter's formatted class name with one fixed fully qualified name.
   * Returns false when no adapter sits at the current index.
   */
  private boolean isDortanexAdapter() {
    MediationAdapter adapter = getActiveAdapter();

    if (adapter == null) {
      return false;
    }

    return Objects.equals(SdkUtils.getFormattedClassName(adapter.getClass()), "dortanex.tech.adapters.dortanex.DortanexAdapter");
  }

  private void setExternalInfo(@NonNull HashMap<String, Object> info) {
    externalInfo = info;
  }

  private void advanceWaterfall() {
    setWaterfallIndex(waterfallIndex + 1);
  }

  /**
   * Retries with the activity stored by load. activityRef is non-null after any load, even one
   * given a null activity, so this branch is taken only when setActivity was never called.
   */
  private void retryLoadWithActivity() {
    if (activityRef == null) {
      Log.e(getLogTag(),"Can not load ad from active adapter. activity == null");
      // Feeds back into the failure path. With 3 adapters this walks index 0 to 1 to 2 and then
      // ends in resetAfterError.
      this.onAdLoadFailed(new AdException(1, "Can not load ad from active adapter. activity == null"));
      return;
    }

    this.loadAd(activityRef.get());
  }

  /**
   * Clears per-load state and analytics before every fresh load, and after close, show failure,
   * destroy and a final load failure.
   */
  private void resetState() {
    setWaterfallIndex(0);
    setAdState(AdLoadState.NOT_LOADED);
    setExternalInfo(new HashMap<>());
    this.analyticService.reset();
  }

  /**
   * Replaces the event service on each fresh load so that events carry the current config's
   * publisherID and CABINET values.
   */
  private void initEvents(Context context) {
    this.eventsService = new EventsService(context);
    this.eventsService.setPublisherID((String) config.get("publisherID"));
    this.eventsService.setPlacementName(this.placementName);
    this.eventsService.setCabinetName((String) config.get("CABINET"));
    this.eventsService.setAdFormat(this.getAdFormat());
  }

  private void setAdState(@NonNull AdLoadState adState) {
    this.adState = adState;
  }

  private void handleMediationInfo(MediationInfo mediationInfo) {
    analyticService.setMediationInfo(mediationInfo);

    // When the network name contains the fixed text, the state is left unchanged here and a
    // request holding this adapter is registered with the analytics service. Any other network is
    // marked LOADED at once.
    if (mediationInfo.getNetworkName().contains("IronSource")) {
      analyticService.registerRequest(new IronSourceRequest(this));
    } else {
      markLoaded();
    }
  }

  /**
   * With 3 adapters index 2 is last, and with none index 0 is, so an empty waterfall fails at once.
   * Any lower index lets a failure move on to the next adapter.
   */
  private boolean isLastWaterfallIndex(int index) {
    int adaptersSize = AdapterWaterfallManager.getInstance().getAdapters().size();

    return adaptersSize - 1 <= index;
  }

  @Nullable
  public MediationAdapter getActiveAdapter() {
    // May return null when the index is at or past the list size, so callers here test the result
    // before use.
    return AdapterWaterfallManager.getInstance().getAdapter(waterfallIndex);
  }

  @Override
  public void onAdClosed() {
    resetState();
  }

  @Override
  public void onAdLoadFailed(@NonNull AdException adException) {
    boolean shouldRepeatLoad;

    // Only for that adapter class is the exception's info copied in, so its requestID reaches
    // analytics. Config values still override it in getMergedExtras.
    if (isDortanexAdapter()) {
      this.setExternalInfo(adException.getExternalInfo());
      analyticService.setRequestID(getRequestId());
    }

    shouldRepeatLoad = !isLastWaterfallIndex(waterfallIndex);
    if (shouldRepeatLoad) {
      this.advanceWaterfall();
      retryLoadWithActivity();
    } else {
      // resetAfterError is public, so a subclass may override it to report the final error; the
      // base version only resets.
      resetAfterError(adException);
    }
  }

  @Override
  public void onAdLoaded(@NonNull MediationInfo mediationInfo) {
    handleMediationInfo(mediationInfo);
  }

  /**
   * The ad did not show, or its screen failed, so the waterfall may load again. This covers
   * failures reported from inside showWithAdapter, after showAd has set SHOWING.
   */
  @Override
  public void onAdShowFailed(@NonNull AdException adException) {
    resetState();
  }

  @Override
  public void onAdShown(@NonNull MediationInfo mediationInfo) {
    // Keeps isLoadable false while the ad is on screen. Only close, show failure or destroy make
    // it loadable again.
    setAdState(AdLoadState.SHOWING);
    analyticService.trackView();
  }

  @Override
  public void onClicked(@NonNull MediationInfo mediationInfo) {
    analyticService.trackClick();
  }

  @Override
  public void onTrackAdClicked(@NonNull AnalyticPayload payload) {
    trackEvent("ad_clicked", payload, "");
  }

  @Override
  public void onTrackAdLoadFailed(@NonNull AnalyticPayload payload, @NonNull AdException adException) {
    // Failure events carry the exception as JSON text, while success events pass an empty message.
    trackEvent("ad_load_failed", payload, adException.toJSONString());
  }

  @Override
  public void onTrackAdLoaded(@NonNull AnalyticPayload payload) {
    trackEvent("ad_loaded", payload, "");
  }

  @Override
  public void onTrackAdShowFailed(@NonNull AnalyticPayload payload, @NonNull AdException adException) {
    trackEvent("ad_show_failed", payload, adException.toJSONString());
  }

  @Override
  public void onTrackAdShown(@NonNull AnalyticPayload payload) {
    trackEvent("ad_shown", payload, "");
  }

  @Override
  public void onTrackLoadStart(@NonNull AnalyticPayload payload) {
    trackEvent("ad_start_load", payload, "");
  }

  /**
   * For example, action "load", msg "timeout" and short name "X" give "load. Root: timeout.
   * Adapter: X". A null action drops the prefix, and with no adapter the name reads "null".
   */
  public String buildLogMessage(@Nullable String action, @NonNull String msg) {
    MediationAdapter adapter = getActiveAdapter();

    if (adapter == null) {
      return action == null ? "Root: " + msg + ". Adapter: null" : action + ". Root: " + msg + ". Adapter: null";
    }

    return action == null ? "Root: ".concat(msg).concat(". Adapter: ").concat(adapter.getShortName()) :
            action.concat(". Root: ").concat(msg).concat(". Adapter: ").concat(adapter.getShortName());
  }

  @Nullable
  public String getRequestId() {
    return (String) getMergedExtras().get("requestID");
  }

  @Nullable
  public String getDrumRequestId() {
    return (String) getMergedExtras().get("drumRequestID");
  }

  @NonNull
  public HashMap<String, Object> getMergedExtras() {
    // Builds a fresh map on each call. Config entries are put last, so a key present in both maps
    // takes the config value.
    HashMap<String, Object> extras = new HashMap<>();

    extras.putAll(externalInfo);
    extras.putAll(config);

    return extras;
  }

  public void setConfig(@NonNull HashMap<String, Object> config) {
    // Stores the given map itself. Its publisherID and CABINET entries are read only at the next
    // fresh load.
    this.config = config;
  }

  public void setMediationCallback(@NonNull AdEventHandler mediationCallback) {
    this.mediationCallback = mediationCallback;
  }

  /**
   * The host's listener for this waterfall's ad type.
   */
  public abstract void setListener(@Nullable AdEventHandler adEventHandler);

  @NonNull
  public HashMap<String, Object> getMediationExtras() {
    return mediationExtras;
  }

  public void setMediationExtras(@NonNull HashMap<String, Object> extras) {
    this.mediationExtras = extras;
  }

  public void load(@Nullable Activity activity) {
    // A load while LOADED only re-marks LOADED and keeps the ready ad. Any other state, including
    // LOADING or SHOWING, restarts the waterfall from index 0.
    if (this.adState == AdLoadState.LOADED) {
      markLoaded();
    } else {
      resetState();
      // Runs before loadAd, so events from the first attempt already go to the new service.
      initEvents(activity);
      setActivity(activity);
      setAdState(AdLoadState.LOADING);
      loadAd(activity);
    }
  }

  public void trackEvent(@NonNull String eventName, @NonNull AnalyticPayload payload, @NonNull String errorMessage) {
    MediationAdapter adapter = getActiveAdapter();

    // No event is sent when no adapter sits at the current index.
    if (adapter == null) {
      return;
    }

    String adapterName = adapter.getShortName();
    // For the fixed adapter class the payload's own IDs are used; for any other adapter the IDs
    // come from the merged extras.
    AnalyticPayload buildPayload = new AnalyticPayload(isDortanexAdapter() ? payload.requestID : getRequestId(), isDortanexAdapter() ? payload.drumRequestID : getDrumRequestId());
    eventsService.makeEvent(eventName, buildPayload, errorMessage, adapterName);
  }

  private void setWaterfallIndex(int index) {
    this.waterfallIndex = index;
  }

  public void setActivity(@Nullable Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  public void markLoaded() {
    setAdState(AdLoadState.LOADED);
  }

  public void destroy() {
    MediationAdapter adapter = getActiveAdapter();

    if (adapter == null) {
      Log.e(getLogTag(), "Can not destroy ad from active adapter. adapter == null. " +
              "waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" +
              AdapterWaterfallManager.getInstance().getAdapters().size());
    } else {
      destroyAdapter(adapter);
    }

    // Resets even when no adapter was found, so the next load starts from index 0.
    resetState();
  }

  public abstract String getLogTag();

  @NonNull
  public abstract String getAdFormat();

  public boolean isLoadable() {
    // Reports false in LOADING and SHOWING.
    return this.getAdState() == AdLoadState.LOADED || this.getAdState() == AdLoadState.NOT_LOADED;
  }

  public boolean isLoaded() {
    return this.getAdState() == AdLoadState.LOADED;
  }

  public boolean isLoading() {
    return this.getAdState() == AdLoadState.LOADING;
  }

  @NonNull
  public AdLoadState getAdState() {
    return adState;
  }

  /**
   * The listener either continues with loadWithAdapter or sends an init failure to onAdLoadFailed,
   * which advances the waterfall.
   */
  private void loadAd(@Nullable Activity activity) {
    MediationAdapter adapter = getActiveAdapter();

    if (adapter == null) {
      // An index past the end counts as a load failure. isLastWaterfallIndex then holds, so the
      // chain ends in a reset instead of looping.
      String error = "Can not load ad from active adapter. adapter == null. " +
              "waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" +
              AdapterWaterfallManager.getInstance().getAdapters().size();
      this.onAdLoadFailed(new AdException(1, error));
      return;
    }

    if (adapter.isInitialized()) {
      loadWithAdapter(activity, adapter);
    } else {
      AdapterInitializationParameters initParams = createInitParams(getActiveAdapter());
      AdapterWaterfallManager.getInstance().initAdapter(activity, initParams, waterfallIndex, new WaterfallInitListener(this, activity, adapter));
    }
  }

  public AdapterInitializationParameters createInitParams(MediationAdapter adapter) {
    // Public, so a subclass can return its own init parameters for an adapter.
    return new WaterfallInitParameters(this, adapter);
  }

  public abstract void loadWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter);

  public void showAd(@Nullable Activity activity) {
    MediationAdapter adapter = getActiveAdapter();

    if (adapter == null) {
      // State is reset before the failure callback, and onAdShowFailed resets again, leaving
      // NOT_LOADED at index 0.
      resetState();
      String error = "Can not show ad from active adapter. adapter == null. " +
              "waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" +
              AdapterWaterfallManager.getInstance().getAdapters().size();
      this.onAdShowFailed(new AdException(1, error));
      return;
    }

    // A show in any state other than LOADED does nothing and calls no callback.
    if (isLoaded()) {
      setAdState(AdLoadState.SHOWING);
      showWithAdapter(activity, adapter);
    }
  }

  public abstract void showWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter);

  public void resetAfterError(AdException adException) {
    resetState();
  }

  public abstract void destroyAdapter(@NonNull MediationAdapter adapter);

  @NonNull
  public abstract AdapterParameters getAdapterParameters(@NonNull MediationAdapter adapter);

  public boolean hasUserConsent() {
    return userConsent;
  }

  public void setUserConsent(boolean userConsent) {
    this.userConsent = userConsent;
  }

  public boolean isDebugMode() {
    return debugMode;
  }

  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }

  public AdPayload getAdPayload() {
    // Builds a new payload on each call, carrying only the placement name.
    return new AdPayload(this.placementName);
  }
}
