/*
 * Shared machinery for an ad: it tracks load and show state, builds ad requests from config and
 * device data, sends them through its own OkHttp client, and relays events to an AdListener and an
 * AnalyticReporter. loadAd starts a load by picking a fresh random request ID, resetting, moving
 * to LOADING, reporting the start and inflating the layout with a LoadStartCallback.
 * loadAdvertisingId, loadLocation and fetchAd hand their results to LoadCallback objects in the
 * same way. onAdLoaded moves the state to LOADED and onAdShown to SHOWING, while destroyAd,
 * onAdClosed and load errors return it to NOT_LOADED. Every listener event and analytics report
 * goes through runOnUiThread and is dropped when its receiver is null.
 */
package dortanex.tech.dsp.presentation.ads;

import app.support.ActivityViewInflater;
import app.support.AdRequestJsonBuilder;
import app.support.AndroidPermissionChecker;
import app.support.DefaultLoadErrorHandler;
import app.support.DeviceIdProvider;
import app.support.LastLocationFetcher;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import webutil.RetryInterceptor;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import dortanex.tech.core.ApiBase;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.AdListener;
import dortanex.tech.dsp.AdRequest;
import dortanex.tech.dsp.AdState;
import dortanex.tech.dsp.AnalyticReporter;
import dortanex.tech.dsp.DeviceInfo;
import dortanex.tech.dsp.GeoInfo;
import dortanex.tech.dsp.LoadCallback;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.ReporterPayload;
import dortanex.tech.dsp.RequestInfo;
import dortanex.tech.dsp.domain.usecases.AdLoader;
import dortanex.tech.dsp.domain.usecases.AdRequestSerializer;
import dortanex.tech.dsp.domain.usecases.DeviceAddressUseCase;
import dortanex.tech.dsp.domain.usecases.LayoutLoader;
import dortanex.tech.dsp.domain.usecases.LocationLoader;
import dortanex.tech.dsp.domain.usecases.PermissionUseCase;
import dortanex.tech.dsp.presentation.ImpressionTracker;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Subclasses supply the request flow (fetchAd with an Activity), showing, the ad type and the
 * layout resource that loadLayout inflates.
 */
public abstract class BaseAd implements AnalyticReporter {

    /**
     * Log tag shared by the other classes of this package.
     */
    static final String TAG = "dortanex-dsp";

    /**
     * Computed once in the constructor and attached to every request built by createAdRequest.
     */
    @NonNull
    private final String deviceAddress;
    /**
     * Click and view tracking use separate trackers, both sending through this ad's HTTP client.
     */
    @NonNull
    private final ImpressionTracker trackerClick;

    @NonNull
    private final ImpressionTracker trackerView;

    @NonNull
    protected final AdConfig adConfig;

    /**
     * The activity is held weakly so the ad does not keep it alive. Every UI-thread dispatch goes
     * through runOnUiThread, which falls back to the main thread once the activity is gone.
     */
    @NonNull
    protected final WeakReference<Activity> activity;

    @NonNull
    protected final OkHttpClient httpClient;

    @Nullable
    protected AdListener listener;

    @NonNull
    protected final String uuid; // unique id for instances

    /**
     * Starts as NOT_LOADED; canLoadAd, canShowAd, loadAd and handleError all decide by this value.
     */
    @NonNull
    protected AdState state;

    /**
     * Non-null once the layout is inflated, which makes loadLayout skip inflating again; destroyAd
     * leaves it set.
     */
    @Nullable
    protected View view;

    @Nullable
    protected RequestInfo requestInfo;

    @Nullable
    private AnalyticReporter analyticReporter;


    /**
     * Cached advertising ID: once set, loadAdvertisingId answers from it without loading again. It
     * stays null in requests built before it loads.
     */
    @Nullable
    private String ifa;
    @Nullable
    private Location location;

    /**
     * Empty until loadAd calls setRandomRequestID; each load then gets a new value used in its
     * load-start report.
     */
    @NonNull
    private String randomRequestID;

    /**
     * False by default, so location is never loaded until setHasConsent(true) is called before
     * loadLocation runs.
     */
    private boolean hasConsent;

    public BaseAd(
            @NonNull AdConfig adConfig,
            @NonNull Activity activity
    ) {

        // The client is built first because the two trackers are given it at the end of the
        // constructor.
        this.httpClient = createHttpClient();
        this.uuid = UUID.randomUUID().toString();
        this.deviceAddress = new DeviceAddressUseCase().getDeviceAddress(new DeviceIdProvider());
        trackerClick = new ImpressionTracker();
        trackerView = new ImpressionTracker();
        this.state = AdState.NOT_LOADED;
        this.randomRequestID = "";
        this.hasConsent =  false;

        this.adConfig = adConfig;
        this.activity = new WeakReference<>(activity);
        trackerClick.setHttpClient(this.httpClient);
        trackerView.setHttpClient(this.httpClient);

    }

    private void dispatchAdShown() {
        listener.onAdShown();
    }

    @NonNull
    private String getAppName(@NonNull Activity activity) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the app label has no string resource, so the plain label text is
        // used instead.
        if (stringId == 0) {
            return applicationInfo.nonLocalizedLabel.toString();
        }

        return activity.getString(stringId);
    }

    @NonNull
    private OkHttpClient createHttpClient() {
        // Only modern TLS connection specs are allowed, and connect, read and write each time out
        // after 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        // The retry interceptor is an application interceptor, so it wraps every call made through
        // this client.
        builder.interceptors().add(new RetryInterceptor());
        return builder.build();
    }

    void loadAdvertisingId(@NonNull Activity activity, @NonNull LoadCallback callback) {
        // A cached ID is handed to the callback synchronously; otherwise AdLoader loads it and
        // IfaLoadCallback receives the result.
        if (ifa == null) {
            AdLoader useCase = new AdLoader();
            IfaLoadCallback ifaCallback = new IfaLoadCallback(this, callback);
            DefaultLoadErrorHandler errorHandler = new DefaultLoadErrorHandler();
            useCase.load(activity, ifaCallback, errorHandler);
        } else {
            Log.i(TAG, "Ifa already loaded");
            callback.onLoaded(ifa);
        }
    }

    private void runOnUiThread(Runnable action) {
        Activity host = activity.get();
        // Activity.runOnUiThread runs the action at once if already on the UI thread; after the
        // activity is collected, the action is always posted to the main looper.
        if (host != null) {
            host.runOnUiThread(action);
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    private void dispatchShowFailed(Throwable throwable) {
        listener.onAdShowFailed(throwable);
    }

    private void reportAdClicked(ReporterPayload payload) {
        this.analyticReporter.onTrackAdClicked(payload);
    }

    private void reportLoadFailed(ReporterPayload payload, Throwable throwable) {
        this.analyticReporter.onTrackAdLoadFailed(payload, throwable);
    }

    private void dispatchAdClosed() {
        listener.onAdClosed();
    }

    private void reportLoadStart(ReporterPayload payload) {
        this.analyticReporter.onTrackLoadStart(payload);
    }

    private String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Model first, then manufacturer, joined as "MODEL | MANUFACTURER".
        return model.concat(" | ").concat(manufacturer);
    }

    void loadLocation(@NonNull Activity activity, @NonNull LoadCallback callback) {
        // Both consent and location permission are required; if either is missing, the callback
        // synchronously receives null.
        if (hasConsent && new PermissionUseCase().hasLocationPermission(activity, new AndroidPermissionChecker())) {
            LocationLoader useCase = new LocationLoader();
            LocationCallback locationCallback = new LocationCallback(this, callback);
            LastLocationFetcher locationFetcher = new LastLocationFetcher();
            useCase.load(activity, locationCallback, locationFetcher);
        } else {
            Log.i(TAG, "Skip loading location");
            callback.onLoaded(null);
        }
    }

    private void dispatchLoadFailed(Throwable throwable, RequestInfo info) {
        listener.onAdLoadFailed(throwable, info);
    }

    private void reportAdLoaded(ReporterPayload payload) {
        this.analyticReporter.onTrackAdLoaded(payload);
    }

    private void reportShowFailed(ReporterPayload payload, Throwable throwable) {
        this.analyticReporter.onTrackAdShowFailed(payload, throwable);
    }

    private void dispatchAdLoaded() {
        listener.onAdLoaded();
    }

    private void dispatchAdClicked() {
        listener.onAdClicked();
    }

    private void loadLayout(@NonNull Activity activity, @NonNull LoadCallback callback) {
        // A second call with a view already in place reports null to the callback without
        // inflating again.
        if (view == null) {
            LayoutLoader useCase = new LayoutLoader();
            LayoutLoadCallback layoutCallback = new LayoutLoadCallback(this, callback);
            ActivityViewInflater inflater = new ActivityViewInflater();
            useCase.load(activity, getLayoutId(), layoutCallback, inflater);
        } else {
            Log.i(TAG, "Layout already loaded");
            callback.onLoaded(null);
        }
    }

    /**
     * A failure while SHOWING is reported as a show failure and the state is kept. Any other
     * failure resets the ad first, and the failed request's info is taken before that.
     */
    private void handleError(Throwable throwable) {
        if (state == AdState.SHOWING) {
            if (listener != null) {
                runOnUiThread(() -> dispatchShowFailed(throwable));
            }
        } else {
            RequestInfo info = requestInfo;
            destroyAd();
            if (listener != null) {
                runOnUiThread(() -> dispatchLoadFailed(throwable, info));
            }
        }
    }

    private void reportAdShown(ReporterPayload payload) {
        this.analyticReporter.onTrackAdShown(payload);
    }

    public boolean canLoadAd() {
        // Only NOT_LOADED and LOADED allow a load, so an ad that is LOADING or SHOWING refuses a
        // new one.
        switch (state) {
            case NOT_LOADED:
            case LOADED:
                return true;
            default:
                return false;
        }
    }

    public boolean canShowAd() {
        return state == AdState.LOADED;
    }

    @NonNull
    public AdRequest createAdRequest(@NonNull Activity activity, @Nullable String impressionID) {
        AdRequest adRequest = new AdRequest();
        adRequest.setPublisherID(adConfig.publisherID);
        adRequest.setUnitID(adConfig.unitID);
        adRequest.setPackageName(activity.getPackageName());
        adRequest.setIfa(ifa);
        // The user agent comes from the http.agent system property and may be null if that
        // property is unset.
        adRequest.setUserAgent(System.getProperty("http.agent"));
        adRequest.setAppName(getAppName(activity));
        adRequest.setDeviceAddress(deviceAddress);
        adRequest.setImpressionID(impressionID);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setPlatform(adConfig.platform);
        deviceInfo.setSdkVersion("1.7.7");
        deviceInfo.setModel(getDeviceModel());
        adRequest.setDeviceInfo(deviceInfo);

        // Geo info is added only after a location has been set, with latitude, longitude and
        // accuracy taken from it.
        if (location != null) {
            GeoInfo geoInfo = new GeoInfo();
            geoInfo.setCoordinates(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            adRequest.setGeoInfo(geoInfo);
        }

        return adRequest;
    }

    @NonNull
    public Request createRequest(@NonNull Activity activity, @NonNull AdRequest adRequest) {
        AdRequestSerializer serializer = new AdRequestSerializer();
        AdRequestJsonBuilder builder = new AdRequestJsonBuilder();
        JSONObject jsonObject = serializer.serialize(adRequest, builder);
        // The endpoint is the API base (ApiBase) followed by the get_ad_endpoint string resource,
        // joined with no separator.
        String endpoint = ApiBase.url() + activity.getResources().getString(R.string.get_ad_endpoint);
        // The serialized request is sent as a UTF-8 JSON body in a POST.
        RequestBody body = RequestBody.create(jsonObject.toString(), MediaType.get("application/json; charset=utf-8"));
        return new Request.Builder()
                .url(endpoint)
                .post(body)
                .build();
    }

    /**
     * Only request info and state are reset; the view, advertising ID and location survive, so the
     * next load reuses them.
     */
    public void destroyAd() {
        setRequestInfo(null);
        setState(AdState.NOT_LOADED);
        Log.i(TAG, "Ad was destroyed");
    }

    public abstract void fetchAd(@NonNull Activity activity);

    public void fetchAd(@NonNull Request request, @NonNull LoadCallback callback) {
        // The call runs asynchronously, and OkHttp invokes FetchCallback on a worker thread, not
        // the UI thread.
        httpClient.newCall(request).enqueue(new FetchCallback(this, callback));
    }

    @NonNull
    public String generateRandomRequestID() {
        // Each of the 12 random bytes becomes two lowercase hex digits, giving a 24-character ID;
        // a negative byte is formatted unsigned, e.g. -1 gives "ff" and 10 gives "0a".
        SecureRandom random = new SecureRandom();
        byte[] buffer = new byte[12];
        random.nextBytes(buffer);
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : buffer) {
            stringBuilder.append(String.format("%02x", b));
        }

        return stringBuilder.toString();
    }

    public abstract int getAdType();

    public abstract int getLayoutId();

    @NonNull
    public String getRandomRequestID() {
        return randomRequestID;
    }

    public void loadAd(@NonNull Activity activity) {
        // A loaded ad just reports loaded again without a new request.
        if (state == AdState.LOADED) {
            Log.i(TAG, "Ad is already loaded");
            onAdLoaded();
        } else {
            // LOADING and SHOWING fall through here silently, with no callback and no error.
            if (canLoadAd()) {
                Log.i(TAG, "Start load ad");
                // The new request ID is set before destroyAd, since destroyAd leaves it alone, and
                // the load-start report below uses it with an empty impression ID.
                setRandomRequestID();
                destroyAd();
                setState(AdState.LOADING);
                setRequestInfo(null);
                onTrackLoadStart(new ReporterPayload(this.getRandomRequestID(), ""));
                loadLayout(activity, new LoadStartCallback(this, activity));
            }
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            runOnUiThread(() -> dispatchAdClicked());
        }
    }

    public void onAdClosed() {
        // The state is reset before the listener hears of the close, so a loadAd called from
        // onAdClosed sees NOT_LOADED and is allowed.
        destroyAd();
        if (listener != null) {
            runOnUiThread(() -> dispatchAdClosed());
        }
    }

    public void onAdLoadFailed(Throwable throwable, RequestInfo info) {
        handleError(throwable);
    }

    public void onAdLoaded() {
        // LOADED is set before dispatch, so canShowAd is already true when the listener is told.
        setState(AdState.LOADED);
        if (listener != null) {
            runOnUiThread(() -> dispatchAdLoaded());
        }
    }

    public void onAdShowFailed(Throwable throwable) {
        handleError(throwable);
    }

    public void onAdShown() {
        // While SHOWING, any error goes to handleError as a show failure and the state is kept.
        setState(AdState.SHOWING);
        if (listener != null) {
            runOnUiThread(() -> dispatchAdShown());
        }
    }

    @Override
    public void onTrackAdClicked(@NonNull ReporterPayload reporterPayload) {
        // Each analytics report is posted through runOnUiThread and skipped entirely when no
        // reporter is set; the other onTrack methods follow the same pattern.
        if (analyticReporter != null) {
            runOnUiThread(() -> this.reportAdClicked(reporterPayload));
        }
    }

    @Override
    public void onTrackAdLoadFailed(@NonNull ReporterPayload reporterPayload, @NonNull Throwable throwable) {
        if (analyticReporter != null) {
            runOnUiThread(() -> this.reportLoadFailed(reporterPayload, throwable));
        }
    }

    @Override
    public void onTrackAdLoaded(@NonNull ReporterPayload reporterPayload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> this.reportAdLoaded(reporterPayload));
        }
    }

    @Override
    public void onTrackAdShowFailed(@NonNull ReporterPayload reporterPayload, @NonNull Throwable throwable) {
        if (analyticReporter != null) {
            runOnUiThread(() -> this.reportShowFailed(reporterPayload, throwable));
        }
    }

    @Override
    public void onTrackAdShown(@NonNull ReporterPayload reporterPayload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> this.reportAdShown(reporterPayload));
        }
    }

    @Override
    public void onTrackLoadStart(@NonNull ReporterPayload reporterPayload) {
        if (analyticReporter != null) {
            runOnUiThread(() -> this.reportLoadStart(reporterPayload));
        }
    }

    public void setAnalyticReporter(@Nullable AnalyticReporter reporter) {
        this.analyticReporter = reporter;
    }

    public void setHasConsent(boolean consent) {
        this.hasConsent = consent;
    }

    public void setIfa(@Nullable String advertisingId) {
        this.ifa = advertisingId;
    }

    public void setListener(@Nullable AdListener listener) {
        this.listener = listener;
    }

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    public void setRandomRequestID() {
        this.randomRequestID = generateRandomRequestID();
    }

    public void setRequestInfo(@Nullable RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setState(@NonNull AdState state) {
        this.state = state;
    }

    public void setView(@Nullable View view) {
        this.view = view;
    }

    public abstract void showAd(@NonNull Activity activity);

    public void trackClick(@Nullable String url) {
        // A null URL is ignored, so nothing is tracked; trackView does the same.
        if (url == null) return;
        trackerClick.track(url);
    }

    public void trackView(@Nullable String url) {
        if (url == null) return;
        trackerView.track(url);
    }
}
