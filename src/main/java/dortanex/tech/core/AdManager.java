/*
 * Keeps one process-wide manager that owns three maps of ad waterfalls keyed by waterfall ID, one
 * map per ad type: 1 interstitial, 2 banner, 3 rewarded. initialize checks the publisher ID and,
 * for a new non-empty one, sends an asynchronous GET whose response goes to InitializationCallback
 * together with this manager and the requested ID. loadAd creates a waterfall on first use of an
 * ID and, when it is loadable, gives it a parameter map, the type's listener, and the consent,
 * metadata and debug values before calling load. canShowAd, isAdLoading, showAd and
 * destroyWaterfall only look up existing waterfalls, so for an unknown ID or type they log, return
 * false or do nothing.
 */
package dortanex.tech.core;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import dortanex.tech.AdException;
import dortanex.tech.analytics.UnexpectedErrorService;
import dortanex.tech.core.mediation.AbstractWaterfallAdapter;
import dortanex.tech.core.mediation.BannerWaterfallAdapter;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.core.mediation.RewardedWaterfall;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class AdManager {

    private final static String TAG = "dortanex-core";
    /**
     * Entries are added only by the create methods, which loadAd reaches through getOrCreate, and
     * are dropped by destroyWaterfall or destroyAllWaterfalls. The three maps are independent, so
     * one ID can name an interstitial, a banner and a rewarded waterfall at once.
     */
    private final HashMap<String, InterstitialWaterfall> interstitialWaterfalls = new HashMap<>();
    private final HashMap<String, RewardedWaterfall> rewardedWaterfalls = new HashMap<>();
    private final HashMap<String, BannerWaterfallAdapter> bannerWaterfalls = new HashMap<>();
    /**
     * Created lazily by getInstance on its first call and reused for every later call.
     */
    private static AdManager instance;
    /**
     * Merged into every load's parameter map after the fixed keys. The "CABINET" entry is cast to
     * String in loadAd and initialize, so it must be a String or absent, or those casts throw
     * ClassCastException.
     */
    private final HashMap<String, Object> customParams = new HashMap<>();
    /**
     * Filled by setMetaData and handed to each waterfall as mediation extras in
     * applyWaterfallSettings.
     */
    private final HashMap<String, Object> metaData = new HashMap<>();
    /**
     * Written only by setPublisherId, which is reached only through applyPublisherId;
     * isInitialized, isPublisherId and buildAdParams read it.
     */
    @Nullable
    private String publisherId;
    /**
     * Listeners start as defaults so loadAd never hands a waterfall null. A listener is passed to
     * a waterfall only inside loadAd, so replacing it reaches only waterfalls loaded afterwards.
     */
    @NonNull
    private InterstitialListener interstitialListener = new DefaultInterstitialListener();
    @NonNull
    private RewardedListener rewardedListener = new DefaultRewardedListener();
    @NonNull
    private BannerListener bannerListener = new DefaultBannerListener();
    /**
     * Both flags default to false until their setters run.
     */
    private boolean userConsent = false;
    private boolean debugMode = false;
    /**
     * Handed to banner waterfalls both in loadAd and again in showAd, so settings changed after a
     * banner loads still reach it when it is shown.
     */
    @NonNull
    private BannerSettings bannerSettings = BannerSettings.builder().build();

    /**
     * Only removes the map entry; destroyWaterfall calls destroy on the waterfall before calling
     * this.
     */
    private void destroyInterstitialWaterfall(@NonNull String waterfallId) {
        interstitialWaterfalls.remove(waterfallId);
        Log.i(TAG, "Destroyed interstitial waterfall with ID " + waterfallId);
    }

    /**
     * requireNonNull cannot fail here: either containsKey just confirmed the entry, or
     * createInterstitialWaterfall has just put a new, non-null waterfall under this ID.
     */
    @NonNull
    private InterstitialWaterfall getOrCreateInterstitialWaterfall(@NonNull String waterfallId) {
        if (interstitialWaterfalls.containsKey(waterfallId)) {
            Log.i(TAG, "Interstitial waterfall with ID " + waterfallId + " is already created.");
            return Objects.requireNonNull(getInterstitialWaterfall(waterfallId));
        } else {
            createInterstitialWaterfall(waterfallId);
            return Objects.requireNonNull(getInterstitialWaterfall(waterfallId));
        }
    }

    /**
     * Same get-or-create path as for interstitials; the banner map stores BannerWaterfallAdapter,
     * so the banner-only setters stay available to loadAd.
     */
    @NonNull
    private BannerWaterfallAdapter getOrCreateBannerWaterfall(@NonNull String waterfallId) {
        if (bannerWaterfalls.containsKey(waterfallId)) {
            Log.i(TAG, "Banner waterfall with ID " + waterfallId + " is already created.");
            return Objects.requireNonNull(getBannerWaterfall(waterfallId));
        } else {
            createBannerWaterfall(waterfallId);
            return Objects.requireNonNull(getBannerWaterfall(waterfallId));
        }
    }

    /**
     * Removes the entry without destroying the waterfall; destroyWaterfall destroys it first.
     */
    private void removeBannerWaterfall(@NonNull String waterfallId) {
        bannerWaterfalls.remove(waterfallId);
        Log.i(TAG, "Destroyed banner waterfall with ID " + waterfallId);
    }

    /**
     * Returns null for an unknown ID, and every public caller checks for that before using the
     * result.
     */
    @Nullable
    private BannerWaterfallAdapter getBannerWaterfall(@NonNull String waterfallId) {
        if (bannerWaterfalls.containsKey(waterfallId)) {
            Log.i(TAG, "Got existed banner watefall with ID " + waterfallId);
            return bannerWaterfalls.get(waterfallId);
        } else {
            Log.i(TAG, "Can not find banner waterfall with ID " + waterfallId);
            return null;
        }
    }

    /**
     * Private, so the ID can be set from outside only through the static applyPublisherId.
     */
    private void setPublisherId(@NonNull String publisherId) {
        this.publisherId = publisherId;
        Log.i(TAG, "Setted publisher ID " + publisherId);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * put replaces any waterfall already stored under the ID; it is called only after containsKey
     * has returned false.
     */
    private void createInterstitialWaterfall(@NonNull String waterfallId) {
        interstitialWaterfalls.put(waterfallId, new InterstitialWaterfall(waterfallId));
        Log.i(TAG, "Created new interstitial waterfall with ID " + waterfallId);
    }

    private void createRewardedWaterfall(@NonNull String waterfallId) {
        rewardedWaterfalls.put(waterfallId, new RewardedWaterfall(waterfallId));
        Log.i(TAG, "Created new rewarded waterfall with ID " + waterfallId);
    }

    @Nullable
    private InterstitialWaterfall getInterstitialWaterfall(@NonNull String waterfallId) {
        if (interstitialWaterfalls.containsKey(waterfallId)) {
            Log.i(TAG, "Got existed interstitial watefall with ID " + waterfallId);
            return interstitialWaterfalls.get(waterfallId);
        } else {
            Log.i(TAG, "Can not find interstitial waterfall with ID " + waterfallId);
            return null;
        }
    }

    private void removeRewardedWaterfall(@NonNull String waterfallId) {
        rewardedWaterfalls.remove(waterfallId);
        Log.i(TAG, "Destroyed rewarded waterfall with ID " + waterfallId);
    }

    @Nullable
    private RewardedWaterfall getRewardedWaterfall(@NonNull String waterfallId) {
        if (rewardedWaterfalls.containsKey(waterfallId)) {
            Log.i(TAG, "Got existed rewarded watefall with ID " + waterfallId);
            return rewardedWaterfalls.get(waterfallId);
        } else {
            Log.i(TAG, "Can not find rewarded waterfall with ID " + waterfallId);
            return null;
        }
    }

    @NonNull
    private RewardedWaterfall getOrCreateRewardedWaterfall(@NonNull String waterfallId) {
        if (rewardedWaterfalls.containsKey(waterfallId)) {
            Log.i(TAG, "Rewarded waterfall with ID " + waterfallId + " is already created.");
            return Objects.requireNonNull(getRewardedWaterfall(waterfallId));
        } else {
            createRewardedWaterfall(waterfallId);
            return Objects.requireNonNull(getRewardedWaterfall(waterfallId));
        }
    }

    /**
     * customParams are copied last, so a custom key equal to "publisherID" or to the unit-ID key
     * overwrites it. For example, setCustomParam("publisherID", "x") sends "x" instead of the
     * stored ID. publisherId is null until it has been set.
     */
    private HashMap<String, Object> buildAdParams(String unitIdKey, Object waterfallId) {
        // For example, buildAdParams("coreBannerUnitID", "top") with publisher ID "p1" and no
        // custom params gives {"publisherID": "p1", "coreBannerUnitID": "top"}. A fresh map is
        // built on every call, so a waterfall's config does not change when customParams change
        // later.
        HashMap<String, Object> adParams = new HashMap<>();
        adParams.put("publisherID", publisherId);
        adParams.put(unitIdKey, waterfallId);
        adParams.putAll(customParams);
        return adParams;
    }

    @NonNull
    private OkHttpClient createHttpClient() {
        // Accepts only ConnectionSpec.MODERN_TLS connections and gives each of connect, read and
        // write ten seconds. initialize builds a new client on every call that reaches the
        // request.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);
        return builder.build();
    }

    private void createBannerWaterfall(@NonNull String waterfallId) {
        bannerWaterfalls.put(waterfallId, new BannerWaterfallAdapter(waterfallId));
        Log.i(TAG, "Created new banner waterfall with ID " + waterfallId);
    }

    // Static access to the private publisher ID setter.
    public static void applyPublisherId(AdManager adManager, String publisherId) {
        adManager.setPublisherId(publisherId);
    }

    /**
     * userConsent goes to setUserConsent and debugMode to setDebugMode. The values are read at call
     * time, so later setter calls affect only later loads.
     */
    private void applyWaterfallSettings(@NonNull AbstractWaterfallAdapter waterfall) {
        // setMediationExtras receives the manager's metaData map as filled by setMetaData up to
        // this call.
        waterfall.setUserConsent(userConsent);
        waterfall.setMediationExtras(metaData);
        waterfall.setDebugMode(debugMode);
    }

    @Nullable
    public BannerView getBannerView(@NonNull String waterfallId) {
        // Null when no banner waterfall exists for the ID, for example before the first loadAd or
        // after destroyWaterfall; otherwise whatever the waterfall returns.
        BannerWaterfallAdapter waterfall = getBannerWaterfall(waterfallId);
        if (waterfall == null) return null;
        else return waterfall.getBannerView();
    }

    public boolean isUserConsent() {
        return userConsent;
    }

    public boolean isAdLoading(int adType, String waterfallId) {
        // The base text names interstitial, and the banner and rewarded branches reuse it through
        // replace, which changes the log text only. An unknown ID gives false, the same as an idle
        // waterfall.
        String message = "Check is ad loading now from interstitial waterfall with ID " + waterfallId;
        switch (adType) {
            case 1: { // interstitial
                AbstractWaterfallAdapter waterfall = getInterstitialWaterfall(waterfallId);
                if (waterfall != null && waterfall.isLoading()) {
                    Log.i(TAG, message + " — true");
                    return true;
                } else {
                    Log.i(TAG, message + " — false");
                    return false;
                }
            }
            case 2: { // banner
                AbstractWaterfallAdapter waterfall = getBannerWaterfall(waterfallId);
                if (waterfall != null && waterfall.isLoading()) {
                    Log.i(TAG, message.replace("interstitial", "banner") + " — true");
                    return true;
                } else {
                    Log.i(TAG, message.replace("interstitial", "banner") + " — false");
                    return false;
                }
            }
            case 3: { // rewarded
                AbstractWaterfallAdapter waterfall = getRewardedWaterfall(waterfallId);
                if (waterfall != null && waterfall.isLoading()) {
                    Log.i(TAG, message.replace("interstitial", "rewarded") + " — true");
                    return true;
                } else {
                    Log.i(TAG, message.replace("interstitial", "rewarded") + " — false");
                    return false;
                }
            }
            default: {
                Log.i(TAG, "Can not check loading ads. Undefined ad type — " + adType);
                return false;
            }
        }
    }

    /**
     * True once any publisher ID has been stored; initialize refuses the empty string before
     * sending any request.
     */
    public boolean isInitialized() {
        return publisherId != null;
    }

    public boolean isPublisherId(String publisherId) {
        // Objects.equals makes a null argument match while no ID is stored, so isPublisherId(null)
        // is true before initialization.
        return Objects.equals(publisherId, this.publisherId);
    }

    public void showAd(@Nullable final Activity activity, int adType, @NonNull String waterfallId) {
        // There is no default branch, so an unknown adType does nothing and logs nothing.
        switch (adType) {
            case 1: { // interstitial
                Log.i(TAG, "Prepare to show ad from interstitial waterfall with ID " + waterfallId);
                AbstractWaterfallAdapter waterfall = getInterstitialWaterfall(waterfallId);
                if (waterfall == null) {
                    Log.i(TAG, "Can not show ad from interstitial waterfall with ID " + waterfallId + ". watefall == null");
                    break;
                }
                waterfall.showAd(activity);
                break;
            }
            case 2: { // banner
                Log.i(TAG, "Prepare to show ad from banner waterfall with ID " + waterfallId);
                BannerWaterfallAdapter waterfall = getBannerWaterfall(waterfallId);
                if (waterfall == null) {
                    Log.i(TAG, "Can not show ad from banner waterfall with ID " + waterfallId + ". watefall == null");
                    break;
                }
                // The latest bannerSettings are applied just before showing, overriding those
                // given at load time.
                waterfall.setBannerSettings(bannerSettings);
                waterfall.showAd(activity);
                break;
            }
            case 3: { // rewarded
                Log.i(TAG, "Prepare to show ad from rewarded waterfall with ID " + waterfallId);
                AbstractWaterfallAdapter waterfall = getRewardedWaterfall(waterfallId);
                if (waterfall == null) {
                    Log.i(TAG, "Can not show ad from rewarded waterfall with ID " + waterfallId + ". watefall == null");
                    break;
                }
                waterfall.showAd(activity);
                break;
            }
        }
    }

    public void setCustomParam(String key, Object value) {
        // A repeated key overwrites the earlier value. Values take effect at the next loadAd, when
        // buildAdParams copies them.
        customParams.put(key, value);
        Log.i(TAG, "Setted custom params key: " + key + ". value: " + value);
    }

    public void setUserConsent(boolean userConsent) {
        Log.i(TAG, "Setted user consent — " + userConsent);
        this.userConsent = userConsent;
    }

    public boolean canShowAd(int adType, String waterfallId) {
        // A waterfall counts as showable only when it exists and isLoaded returns true; the
        // default branch returns false without logging.
        String message = "Check can show ad from interstitial waterfall with ID " + waterfallId;
        switch (adType) {
            case 1: { // interstitial
                AbstractWaterfallAdapter waterfall = getInterstitialWaterfall(waterfallId);
                if (waterfall != null && waterfall.isLoaded()) {
                    Log.i(TAG, message + " — true");
                    return true;
                } else {
                    Log.i(TAG, message + " — false");
                    return false;
                }
            }
            case 2: { // banner
                AbstractWaterfallAdapter waterfall = getBannerWaterfall(waterfallId);
                if (waterfall != null && waterfall.isLoaded()) {
                    Log.i(TAG, message.replace("interstitial", "banner") + " — true");
                    return true;
                } else {
                    Log.i(TAG, message.replace("interstitial", "banner") + " — false");
                    return false;
                }
            }
            case 3: { // rewarded
                AbstractWaterfallAdapter waterfall = getRewardedWaterfall(waterfallId);
                if (waterfall != null && waterfall.isLoaded()) {
                    Log.i(TAG, message.replace("interstitial", "rewarded") + " — true");
                    return true;
                } else {
                    Log.i(TAG, message.replace("interstitial", "rewarded") + " — false");
                    return false;
                }
            }
            default:
                return false;
        }
    }

    public String getVersion() {
        // A fixed string that initialize writes into its "already initialized" log.
        return "1.7.7";
    }

    public void destroyWaterfall(int adType, String waterfallId) {
        // Each branch calls destroy on the waterfall before removing its map entry, so the
        // waterfall can release its resources while it is still registered. An unknown adType is
        // ignored.
        switch (adType) {
            case 1: { // interstitial
                AbstractWaterfallAdapter waterfall = getInterstitialWaterfall(waterfallId);
                if (waterfall == null) {
                    Log.i(TAG, "Can not destroy interstitial waterfall with ID " + waterfallId + ". Does not exist");
                    break;
                }
                waterfall.destroy();
                destroyInterstitialWaterfall(waterfallId);
                break;
            }
            case 2: { // banner
                BannerWaterfallAdapter waterfall = getBannerWaterfall(waterfallId);
                if (waterfall == null) {
                    Log.i(TAG, "Can not destroy banner waterfall with ID " + waterfallId + ". Does not exist");
                    break;
                }
                waterfall.destroy();
                removeBannerWaterfall(waterfallId);
                break;
            }
            case 3: { // rewarded
                AbstractWaterfallAdapter waterfall = getRewardedWaterfall(waterfallId);
                if (waterfall == null) {
                    Log.i(TAG, "Can not destroy rewarded waterfall with ID " + waterfallId + ". Does not exist");
                    break;
                }
                waterfall.destroy();
                removeRewardedWaterfall(waterfallId);
                break;
            }
        }
    }

    public void setMetaData(String key, Object value) {
        // Overwrites any earlier value for the key; waterfalls see the change at their next
        // loadAd.
        metaData.put(key, value);
        Log.i(TAG, "Setted meta data. key: " + key + ". value: " + value);
    }

    /**
     * Destroys each waterfall of the type, as destroyWaterfall does, then drops the map entries.
     */
    public void destroyAllWaterfalls(int adType) {
        // An unknown adType does nothing. Each branch logs before destroying, then clears the map
        // so later lookups of those IDs return null.
        switch (adType) {
            case 1: { // interstitial
                Log.i(TAG, "Destroyed all interstitial waterfalls");
                interstitialWaterfalls.values().forEach(AbstractWaterfallAdapter::destroy);
                interstitialWaterfalls.clear();
                break;
            }
            case 2: { // banner
                Log.i(TAG, "Destroyed all banner waterfalls");
                bannerWaterfalls.values().forEach(AbstractWaterfallAdapter::destroy);
                bannerWaterfalls.clear();
                break;
            }
            case 3: { // rewarded
                Log.i(TAG, "Destroyed all rewarded waterfalls");
                rewardedWaterfalls.values().forEach(AbstractWaterfallAdapter::destroy);
                rewardedWaterfalls.clear();
                break;
            }
        }
    }

    public void loadAd(@Nullable final Activity activity, int adType, @NonNull String waterfallId) {
        // Runs on every call, before the type is checked, using the activity, the stored publisher
        // ID (null before initialization) and the "CABINET" custom param. loadAd itself does not
        // check isInitialized; canLoadAd does.
        UnexpectedErrorService.getInstance().initialize(activity, publisherId, (String) customParams.get("CABINET"));
        switch (adType) {
            case 1: { // interstitial
                Log.i(TAG, "Prepare to load ad from interstitial waterfall with ID " + waterfallId);
                AbstractWaterfallAdapter waterfall = getOrCreateInterstitialWaterfall(waterfallId);
                // When the waterfall is not loadable, only its state is logged and its config and
                // listener stay as they were, so a waterfall that is already loading or loaded is
                // left untouched.
                if (waterfall.isLoadable()) {
                    waterfall.setConfig(buildAdParams("coreInterstitialUnitID", waterfallId));
                    waterfall.setListener(interstitialListener);
                    // Must run after setConfig/setListener and before load, so the waterfall
                    // carries the current consent and debug flags when it starts.
                    applyWaterfallSettings(waterfall);
                    waterfall.load(activity);
                } else
                    Log.i(TAG, "Can not load ad from interstitial waterfall with ID " + waterfallId + ". State: " + waterfall.getAdState());
                break;
            }
            case 2: { // banner
                Log.i(TAG, "Prepare to load ad from banner waterfall with ID " + waterfallId);
                // Banner waterfalls take a BannerListener and the current bannerSettings through
                // their own setters, and then go through the same settings step as the other
                // types.
                BannerWaterfallAdapter waterfall = getOrCreateBannerWaterfall(waterfallId);
                if (waterfall.isLoadable()) {
                    waterfall.setConfig(buildAdParams("coreBannerUnitID", waterfallId));
                    waterfall.setBannerListener(bannerListener);
                    waterfall.setBannerSettings(bannerSettings);
                    applyWaterfallSettings(waterfall);
                    waterfall.load(activity);
                } else
                    Log.i(TAG, "Can not load ad from banner waterfall with ID " + waterfallId + ". State: " + waterfall.getAdState());
                break;
            }
            case 3: { // rewarded
                Log.i(TAG, "Prepare to load ad from rewarded waterfall with ID " + waterfallId);
                AbstractWaterfallAdapter waterfall = getOrCreateRewardedWaterfall(waterfallId);
                // The rewarded branch follows the interstitial one, differing only in the unit-ID
                // key passed to buildAdParams and the listener.
                if (waterfall.isLoadable()) {
                    waterfall.setConfig(buildAdParams("coreRewardedUnitID", waterfallId));
                    waterfall.setListener(rewardedListener);
                    applyWaterfallSettings(waterfall);
                    waterfall.load(activity);
                } else
                    Log.i(TAG, "Can not load ad from rewarded waterfall waterfall with ID " + waterfallId + ". State: " + waterfall.getAdState());
                break;
            }
        }
    }

    /**
     * With a stored ID of "p1", initialize("p1") reports success at once and sends no request.
     * initialize("") fails with error code 10. Any other ID starts a request. The ID is not stored
     * here, so two calls with a new ID made in quick succession each send a request.
     */
    public void initialize(@NonNull final String publisherId, @NonNull final InitializationListener initializationListener) {
        // The isEmpty check comes first, so an empty ID never takes the success path, even if an
        // empty ID were stored.
        if (!publisherId.isEmpty() && publisherId.equals(this.publisherId)) {
            Log.i(TAG, "SDK already initialized (" + getVersion() + ")");
            initializationListener.onInitializeSuccess();
            return;
        }
        // Reached only when the ID differs from the stored one, so this branch catches just the
        // empty string.
        if (publisherId.isEmpty()) {
            Log.e(TAG, "SDK not initialized. You must set publisherID from your account.");
            initializationListener.onInitializeFailed(new AdException(10, "SDK not initialized. You must set publisherID from your account."));
            return;
        }
        // The base comes from ApiBase (the dortanex.api.url setting), and the JSON path is appended
        // to it.
        final String url = ApiBase.url() + "/api/versions2.json";
        // A plain GET with no body, built on the client configured in createHttpClient.
        final OkHttpClient okHttpClient = createHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Uses the requested ID, which is not stored yet, and unlike loadAd passes no activity.
        UnexpectedErrorService.getInstance().initialize(publisherId, (String) customParams.get("CABINET"));
        // enqueue returns at once and the call runs on OkHttp's own threads, so initialize returns
        // before any listener method is called. The callback gets this manager and the requested
        // ID.
        okHttpClient.newCall(request).enqueue(new InitializationCallback(this, initializationListener, publisherId));
    }

    public void setBannerListener(@NonNull BannerListener bannerListener) {
        // Only waterfalls loaded after this call receive the new listener.
        Log.i(TAG, "Setted banner listener");
        this.bannerListener = bannerListener;
    }

    public void setBannerSettings(@NonNull BannerSettings bannerSettings) {
        // Banners receive these settings at their next loadAd or showAd.
        Log.i(TAG, "Setted banner custom settings");
        this.bannerSettings = bannerSettings;
    }

    public void setInterstitialListener(@NonNull InterstitialListener interstitialListener) {
        Log.i(TAG, "Setted interstitial listener");
        this.interstitialListener = interstitialListener;
    }

    public void setRewardedListener(@NonNull RewardedListener rewardedListener) {
        Log.i(TAG, "Setted rewarded listener");
        this.rewardedListener = rewardedListener;
    }

    /**
     * Read in applyWaterfallSettings, so it affects only waterfalls loaded after this call.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        Log.i(TAG, "Debug mode enabled — " + debugMode);
    }

    public boolean canLoadAd(int adType, String waterfallId) {
        // False for every type until a publisher ID is stored, which happens only through
        // applyPublisherId.
        if (!isInitialized()) {
            Log.i(TAG, "Can not load ads. SDK is not initialzied");
            return false;
        }
        String message = "Check can load ad from interstitial waterfall with ID " + waterfallId;
        switch (adType) {
            case 1: { // interstitial
                AbstractWaterfallAdapter waterfall = getInterstitialWaterfall(waterfallId);
                // A missing waterfall counts as loadable because loadAd would create it. For
                // example, canLoadAd(1, "x") before any load of "x" returns true once initialized.
                if (waterfall == null || waterfall.isLoadable()) {
                    Log.i(TAG, message + " — true");
                    return true;
                } else {
                    Log.i(TAG, message + " — false");
                    return false;
                }
            }
            case 2: { // banner
                AbstractWaterfallAdapter waterfall = getBannerWaterfall(waterfallId);
                if (waterfall == null || waterfall.isLoadable()) {
                    Log.i(TAG, message.replace("interstitial", "banner") + " — true");
                    return true;
                } else {
                    Log.i(TAG, message.replace("interstitial", "banner") + " — false");
                    return false;
                }
            }
            case 3: { // rewarded
                AbstractWaterfallAdapter waterfall = getRewardedWaterfall(waterfallId);
                if (waterfall == null || waterfall.isLoadable()) {
                    Log.i(TAG, message.replace("interstitial", "rewarded") + " — true");
                    return true;
                } else {
                    Log.i(TAG, message.replace("interstitial", "rewarded") + " — false");
                    return false;
                }
            }
            // Unknown types return false here and, unlike canShowAd, write a log line.
            default: {
                Log.i(TAG, "Can not load ads. Undefined ad type — " + adType);
                return false;
            }
        }
    }

}
