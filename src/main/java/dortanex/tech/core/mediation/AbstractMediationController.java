/*
 * Drives one ad placement through a mediation waterfall. `load` picks the adapter at
 * `waterfallIndex` from the `MediationManager` singleton, initializes it if needed, and hands it
 * to the subclass's `loadWithAdapter`; adapter callbacks then move the state between `NOT_LOADED`,
 * `LOADING`, `LOADED` and `SHOWING`. A failed load advances the index and retries with the
 * activity stored by `load`, until the last adapter fails and `handleError` resets. `reset`
 * returns the index to 0 and clears extra data and analytics, so each new load starts at the top
 * of the waterfall. Tracking events go to an `EventsService` rebuilt on each load from the server
 * data.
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
import dortanex.tech.AnalyticTracker;
import dortanex.tech.MediationAdapter;
import dortanex.tech.MediationInfo;
import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.core.AdLoader;
import dortanex.tech.core.AdPayload;
import dortanex.tech.utils.SdkUtils;

public abstract class AbstractMediationController implements AnalyticTracker, AdapterListener {

    public AbstractMediationController(@NonNull String placementName) {
        this.placementName = placementName;
        analyticService.setPlacementName(placementName);
    }

    /**
     * These static accessors return the controller's own fields, so this map is the same object
     * last passed to `setLocalParams`, not a copy.
     */
    public static HashMap<String, String> getLocalParams(AbstractMediationController controller) {
        return controller.localParams;
    }

    public static boolean isAutoShow(AbstractMediationController controller) {
        return controller.autoShow;
    }

    public static boolean hasUserConsent(AbstractMediationController controller) {
        return controller.userConsent;
    }

    /**
     * A controller that is already `LOADED` is only re-marked loaded and keeps its ad; any other
     * state, including `LOADING` or `SHOWING`, is reset and starts a fresh pass from index 0. The
     * order matters: `reset` clears the index before `loadAd` reads it, and the activity is stored
     * before loading so that failures can retry through `loadFromActivity`.
     */
    public void load(Activity activity) {
        if (state == LoadState.LOADED) {
            setLoaded();
        } else {
            reset();
            initEvents(activity);
            setActivity(activity);
            setState(LoadState.LOADING);
            loadAd(activity);
        }
    }

    public boolean isLoaded() {
        return state == LoadState.LOADED;
    }

    public void setLoaded() {
        setState(LoadState.LOADED);
    }

    /**
     * True only when idle or holding a loaded ad; false while a load or a show is in progress.
     */
    public boolean canLoad() {
        return state == LoadState.NOT_LOADED || state == LoadState.LOADED;
    }

    @Override
    public void onAdLoaded(@NonNull MediationInfo info) {
        handleLoaded(info);
    }

    private void handleLoaded(MediationInfo info) {
        analyticService.setMediationInfo(info);
        // IronSource loads are only reported as loaded once the analytic request completes
        if (info.getNetworkName().contains(
                "IronSource"
        )) {
            analyticService.registerRequest(new IronSourceRequestCallback(this));
        } else {
            setLoaded();
        }
    }

    public boolean isLoading() {
        return state == LoadState.LOADING;
    }

    public void show(Activity activity) {
        MediationAdapter adapter = getAdapter();
        // With no adapter at the current index, the controller resets and reports a show failure
        // with code 1, and `onAdShowFailed` then resets it again.
        if (adapter == null) {
            reset();
            String message =
                    "Can not show ad from active adapter. adapter == null. waterfallIndex ==" +
                            waterfallIndex +
                            ". waterfallSize ==" +
                            MediationManager.getInstance().getWaterfall().size();
            onAdShowFailed(
                    new AdException(
                            1,
                            message));
            return;
        }
        // A show requested before the ad has loaded does nothing and reports nothing.
        if (isLoaded()) {
            setState(LoadState.SHOWING);
            showWithAdapter(activity, adapter);
        }
    }

    private void initEvents(Context context) {
        // A new `EventsService` bound to this load's context replaces the previous one on every
        // load. `serverData` must be set beforehand for the `CABINET` and `publisherID` keys to be
        // picked up; a missing key yields null.
        eventsService = new EventsService(context);
        eventsService.setAdFormat(getAdFormat());
        eventsService.setPlacementName(placementName);
        eventsService.setCabinetName(serverData.get("CABINET"));
        eventsService.setPublisherID(serverData.get("publisherID"));
    }

    @Override
    public void onAdClosed() {
        reset();
    }

    @Override
    public void onAdShown(@NonNull MediationInfo info) {
        // Keeps the controller out of `canLoad` until `onAdClosed` or `onAdShowFailed` resets it.
        setState(LoadState.SHOWING);
        analyticService.trackView();
    }

    @Override
    public void onClicked(@NonNull MediationInfo info) {
        analyticService.trackClick();
    }

    @Override
    public void onAdLoadFailed(@NonNull AdException error) {
        // For the dortanex adapter, the error's external info replaces the extra data, so the
        // request ID can come from it.
        if (isDortanexAdapter()) {
            setExtraData(error.getExternalInfo());
            analyticService.setRequestID(getRequestId());
        }
        // Moves on to the next adapter in the waterfall until the last one has failed
        if (isLastWaterfallIndex(waterfallIndex)) {
            handleError(error);
        } else {
            // Example: in a waterfall of 3, a failure at index 0 moves to 1 and then to 2; a
            // failure at 2 reaches `handleError`, which resets the index to 0.
            advanceWaterfall();
            loadFromActivity();
        }
    }

    private void loadFromActivity() {
        // Without a stored activity, the failure is reported through `onAdLoadFailed`, which
        // itself advances the waterfall, so each remaining adapter is skipped the same way until
        // the last index ends in `handleError`.
        if (activityRef == null) {
            Log.e(getLogTag(), "Can not load ad from active adapter. activity == null");
            onAdLoadFailed(
                    new AdException(
                            1,
                            "Can not load ad from active adapter. activity == null"));
            return;
        }
        loadAd(activityRef.get());
    }

    private void reset() {
        // Shared by close, show failure, final load failure and destroy. The index goes back to 0
        // and `extraData` becomes a new empty map, so request data from the last attempt no longer
        // appears in `getMergedParams`.
        setWaterfallIndex(0);
        setState(LoadState.NOT_LOADED);
        setExtraData(new HashMap<>());
        analyticService.reset();
    }

    private void advanceWaterfall() {
        setWaterfallIndex(waterfallIndex + 1);
    }

    /**
     * The last position or past it; e.g. a waterfall of 3 ends at index 2, and an empty one at 0.
     */
    private boolean isLastWaterfallIndex(int waterfallIndex) {
        return (MediationManager.getInstance().getWaterfall().size() - 1) <= waterfallIndex;
    }

    @Override
    public void onAdShowFailed(@NonNull AdException error) {
        // The ad did not show, or its screen failed, so the controller may load again.
        reset();
    }

    public void destroy() {
        MediationAdapter adapter = getAdapter();
        if (adapter == null) {
            String message =
                    "Can not destroy ad from active adapter. adapter == null. waterfallIndex ==" +
                            waterfallIndex +
                            ". waterfallSize ==" +
                            MediationManager.getInstance().getWaterfall().size();
            Log.e(getLogTag(), message);
        } else {
            // `getAdapter` reads the current index, so the adapter must be destroyed before
            // `reset` sets that index back to 0.
            destroyAdapter(adapter);
        }
        reset();
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean getUserConsent() {
        return userConsent;
    }

    private void loadAd(@NonNull Activity activity) {
        MediationAdapter adapter = getAdapter();
        // A missing adapter counts as a load failure with code 1, so the waterfall moves on to the
        // next index, or ends if this was the last one.
        if (adapter == null) {
            String message =
                    "Can not load ad from active adapter. adapter == null. waterfallIndex ==" +
                            waterfallIndex +
                            ". waterfallSize ==" +
                            MediationManager.getInstance().getWaterfall().size();
            onAdLoadFailed(new AdException(1, message));
            return;
        }
        // An uninitialized adapter goes to the manager for initialization at this index, with an
        // `InitCallback` holding this controller, the activity and the adapter.
        if (adapter.isInitialized()) {
            loadWithAdapter(activity, adapter);
        } else {
            AdapterInitializationParameters params = createInitParams(getAdapter());
            MediationManager.getInstance().initAdapter(
                    activity,
                    params,
                    waterfallIndex,
                    new InitCallback(this, activity, adapter)
            );
        }
    }

    public abstract void loadWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter);

    public abstract void showWithAdapter(@Nullable Activity activity, @NonNull MediationAdapter adapter);

    public abstract void destroyAdapter(@NonNull MediationAdapter adapter);

    @NonNull
    public abstract String getAdFormat();

    public AdPayload getAdPayload() {
        return new AdPayload(placementName);
    }

    private boolean isDortanexAdapter() {
        MediationAdapter adapter = getAdapter();
        if (adapter == null) return false;
        // Compares the formatted class name with the dortanex adapter's full name; a null adapter
        // counts as not dortanex.
        return Objects.equals(
                SdkUtils.getFormattedClassName(adapter.getClass()),
                "dortanex.tech.adapters.dortanex.DortanexAdapter");
    }

    @Override
    public void onTrackLoadStart(@Nullable String adId) {
        trackEvent("ad_start_load", adId, "");
    }

    /**
     * Events are dropped when no adapter is active. Only the dortanex adapter reports its own ad ID;
     * others use the request ID.
     */
    public void trackEvent(@NonNull String eventName, @Nullable String adId, @NonNull String info) {
        MediationAdapter adapter = getAdapter();
        if (adapter == null) return;
        String adName = adapter.getShortName();
        eventsService.makeEvent(eventName, isDortanexAdapter() ? adId : getRequestId(), info, adName);
    }

    @Override
    public void onTrackAdLoaded(@Nullable String adId) {
        trackEvent("ad_loaded", adId, "");
    }

    @Override
    public void onTrackAdShown(@Nullable String adId) {
        trackEvent("ad_shown", adId, "");
    }

    @Override
    public void onTrackAdClicked(@Nullable String adId) {
        trackEvent("ad_clicked", adId, "");
    }

    @Override
    public void onTrackAdLoadFailed(@Nullable String adId, @NonNull AdException error) {
        // Failure events carry the error's JSON form as their info; the other events send an empty
        // string.
        trackEvent("ad_load_failed", adId, error.toJSONString());
    }

    @Override
    public void onTrackAdShowFailed(@Nullable String adId, @NonNull AdException error) {
        trackEvent("ad_show_failed", adId, error.toJSONString());
    }

    public String buildDebugMessage(@NonNull String message, @NonNull String path) {
        // Example: message `Timeout`, path `load` and an adapter whose short name is `X` give
        // `Timeout. Root: load. Adapter: X`.
        String errorMessage =
                message.concat(". Root: ").concat(path);
        MediationAdapter adapter =
                getAdapter();
        if (adapter == null) {
            errorMessage =
                    errorMessage.concat(". Adapter: null");
        } else {
            String fullAdapterClassName =
                    adapter.getShortName();
            errorMessage =
                    errorMessage.concat(". Adapter: ").concat(
                            fullAdapterClassName
                    );
        }
        return errorMessage;
    }

    /**
     * False until `setUserConsent` changes it; subclasses and init parameters read it through
     * `hasUserConsent`.
     */
    private boolean userConsent = false;
    @Nullable
    protected AdLoader adLoader;
    /**
     * Held weakly so the controller does not keep the activity alive; set by `load` and read again
     * when the waterfall retries.
     */
    @Nullable
    protected WeakReference<Activity> activityRef;
    @NonNull
    public abstract AdapterParameters createAdapterParameters(@NonNull MediationAdapter adapter);

    @Nullable
    public String getRequestId() {
        // The value under `requestID` must be a `String` or absent, or the cast throws
        // `ClassCastException`; when both maps hold the key, `serverData` wins.
        return (String) this.getMergedParams().get("requestID");
    }

    public AdapterInitializationParameters createInitParams(MediationAdapter adapter) {
        return new MediatorInitParams(this, adapter);
    }

    /**
     * Called once the last waterfall adapter has failed to load; here it only resets, and
     * subclasses can override it.
     */
    public void handleError(AdException adException) {
        reset();
    }

    @NonNull
    public HashMap<String, Object> getMergedParams() {
        // Server data is put second, so on a duplicate key its value replaces the extra data's
        // value: an extra `requestID` of a and a server `requestID` of b merge to b. A new map is
        // built on every call.
        HashMap<String, Object> mergedParams = new HashMap<>();
        mergedParams.putAll(extraData);
        mergedParams.putAll(serverData);
        return mergedParams;
    }

    /**
     * Starts without a context and is replaced in `initEvents` on each load.
     */
    @NonNull
    private EventsService eventsService = new EventsService();
    @NonNull
    private final ISAnalyticService analyticService = new ISAnalyticService();
    @NonNull
    private final String placementName;
    @NonNull
    private HashMap<String, String> serverData = new HashMap<>();
    /**
     * Replaced as a whole by `reset` and, for the dortanex adapter, by the external info of a load
     * error.
     */
    @NonNull
    private HashMap<String, Object> extraData = new HashMap<>();
    @NonNull
    private HashMap<String, String> localParams = new HashMap<>();
    private boolean autoShow = false;
    /**
     * Position in the `MediationManager` waterfall whose adapter `getAdapter` returns; only
     * `reset` and `advanceWaterfall` change it.
     */
    private int waterfallIndex = 0;
    @NonNull
    private LoadState state = LoadState.NOT_LOADED;

    public void setLocalParams(@NonNull HashMap<String, String> localParams) {
        this.localParams = localParams;
    }

    private void setWaterfallIndex(int value) {
        this.waterfallIndex = value;
    }

    public void setAdLoader(@NonNull AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setServerData(@NonNull HashMap<String, String> serverData) {
        this.serverData = serverData;
    }

    @Nullable
    public MediationAdapter getAdapter() {
        // Callers treat null as no adapter at the current index.
        return MediationManager.getInstance().getAdapter(waterfallIndex);
    }

    private void setExtraData(@NonNull HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    private void setState(@NonNull LoadState state) {
        this.state = state;
    }

    @NonNull
    public LoadState getState() {
        return state;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Tag for the error logs written by `loadFromActivity` and `destroy`.
     */
    public abstract String getLogTag();

}
