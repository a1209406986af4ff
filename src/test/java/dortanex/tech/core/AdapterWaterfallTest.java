/*
 * Tests how AdManager and the AdapterWaterfallManager singleton build and run waterfalls over
 * FakeAdapter instances. installable registers a class name with a short name and version in
 * FakeAdapter.INSTALLABLE, and initialize checks those against the server's versions list before
 * installing them. The tests start a load and then act as the adapter by calling the listener it
 * recorded. They check the load and show state queries, the destroy counts, and the parameters the
 * adapter was given. The manager is shared by every test, so the After method resets it.
 */
package dortanex.tech.core;

import static dortanex.tech.core.SdkSupport.await;
import static dortanex.tech.core.SdkSupport.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dortanex.tech.AdException;
import dortanex.tech.AdapterInitializationListener;
import dortanex.tech.AdapterInitializationParameters;
import dortanex.tech.AdapterParameters;
import dortanex.tech.BannerAdapterParameters;
import dortanex.tech.MediationAdapter;
import dortanex.tech.MediationInfo;
import dortanex.tech.adapters.FakeAdapter;
import dortanex.tech.core.mediation.AdapterWaterfallManager;
import versioning.AdapterVersionRegistry;

/**
 * Waterfalls built by AdManager over test adapters, against the versions list of the API-server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterWaterfallTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AdManager,
     * while AdapterWaterfallManager stays shared.
     */
    private final AdManager adManager = new AdManager();
    private Activity activity;

    @Before
    public void setUp() {
        // The server is started but not kept, because no test here reads its request counts.
        SdkSupport.server();
        activity = SdkSupport.hostActivity();
    }

    /**
     * Runs after every test, including a failed one. INSTALLABLE is emptied before loadAdapters
     * runs with a new registry, so that load has no test entries to pick up.
     */
    @After
    public void uninstallTheTestAdapters() {
        FakeAdapter.INSTALLABLE.clear();
        AdapterWaterfallManager.getInstance().loadAdapters(new AdapterVersionRegistry());
    }

    /**
     * The key is the full class name under dortanex.tech.adapters, and the value pairs the short
     * name with the version given for it.
     */
    private static void installable(String className, String shortName, String version) {
        FakeAdapter.INSTALLABLE.put("dortanex.tech.adapters." + className, new String[]{shortName, version});
    }

    /**
     * Registers only a Yandex entry at 1.10.0, initializes, and returns the first FakeAdapter in
     * the manager's list. It throws an AssertionError if initialization installed none.
     */
    private FakeAdapter initializeWithYandex(String publisherId) {
        installable("yandex.YandexAdapter", "yandex", "1.10.0");
        assertNull(initialize(adManager, publisherId));
        for (MediationAdapter adapter : AdapterWaterfallManager.getInstance().getAdapters()) {
            if (adapter instanceof FakeAdapter) {
                return (FakeAdapter) adapter;
            }
        }
        throw new AssertionError("Yandex adapter not installed");
    }

    @Test
    public void initializeInstallsTheAdaptersByTheirVersions() {
        installable("applovin.ApplovinAdapter", "applovin", "1.9.9"); // below the minimum
        installable("ironsource.IronSourceAdapter", "ironsource", "1.5"); // below the latest
        installable("yandex.YandexAdapter", "yandex", "1.10.0"); // the latest
        installable("mintegral.MintegralAdapter", "mintegral", "0.1"); // not in the list
        installable("appnext.AppnextAdapter", "appnext-core", "0.1"); // "core": never checked

        assertNull(initialize(adManager, "pub-versions"));

        List<String> installed = new ArrayList<>();
        for (MediationAdapter adapter : AdapterWaterfallManager.getInstance().getAdapters()) {
            installed.add(adapter.getShortName());
        }
        // containsAll, rather than equality, lets the list hold other adapters as well. Of the
        // five entries registered above, the check expects only the one below the minimum to be
        // missing.
        assertTrue(installed.containsAll(Arrays.asList("ironsource", "yandex", "mintegral", "appnext-core")));
        assertFalse(installed.contains("applovin"));
    }

    @Test
    public void stateQueriesFollowTheLoadAndDestroyEndsIt() {
        FakeAdapter yandex = initializeWithYandex("pub-state");
        adManager.loadAd(activity, 3, "rewarded");
        // A non-null listener shows the load has reached the adapter.
        await(() -> yandex.listener != null);

        assertTrue(adManager.isAdLoading(3, "rewarded"));
        assertFalse(adManager.canLoadAd(3, "rewarded"));
        assertFalse(adManager.canShowAd(3, "rewarded"));
        // State is kept per ad type and unit: the same unit name under type 1 is not loading.
        assertFalse(adManager.isAdLoading(1, "rewarded"));

        // Reporting a load through the adapter's listener moves the unit from loading to showable,
        // and lets it load again.
        yandex.listener.onAdLoaded(new MediationInfo("Yandex"));
        assertFalse(adManager.isAdLoading(3, "rewarded"));
        assertTrue(adManager.canShowAd(3, "rewarded"));
        assertTrue(adManager.canLoadAd(3, "rewarded"));

        adManager.destroyWaterfall(3, "rewarded");
        // Destroying the waterfall destroys the adapter's ad once.
        assertEquals(1, yandex.destroyed);
        assertFalse(adManager.canShowAd(3, "rewarded"));

        adManager.loadAd(activity, 1, "first");
        adManager.loadAd(activity, 1, "second");
        adManager.loadAd(activity, 3, "rewarded");
        // Four loads in all: the earlier type-3 load plus these three. The await idles the looper
        // until all three reach the adapter.
        await(() -> yandex.loads == 4);
        adManager.destroyAllWaterfalls(1);
        // Each of the type is destroyed, its adapter's ad with it.
        assertEquals(3, yandex.destroyed);
        assertFalse(adManager.isAdLoading(1, "first"));
        assertFalse(adManager.isAdLoading(1, "second"));
        // The type-3 waterfall, reloaded alongside the two type-1 units, keeps loading because
        // destroyAllWaterfalls reaches only type 1. The destroy count went from 1 to 3, one for
        // each type-1 waterfall.
        assertTrue(adManager.isAdLoading(3, "rewarded"));
    }

    @Test
    public void aShowFailureLetsTheWaterfallLoadAgain() {
        FakeAdapter yandex = initializeWithYandex("pub-show-failure");
        adManager.loadAd(activity, 3, "rewarded");
        await(() -> yandex.listener != null);
        yandex.listener.onAdLoaded(new MediationInfo("Yandex"));
        adManager.showAd(activity, 3, "rewarded");
        // While its ad is being shown, the unit cannot load.
        assertFalse(adManager.canLoadAd(3, "rewarded"));

        yandex.listener.onAdShowFailed(new AdException(1, "Not shown"));
        // A show failure reported by the adapter frees the unit to load again.
        assertTrue(adManager.canLoadAd(3, "rewarded"));
    }

    @Test
    public void aLoadWithNoAdaptersEndsAtOnce() {
        // The list that getAdapters returns is emptied, and the unit must be out of the loading
        // state right after loadAd returns, checked without any await.
        AdapterWaterfallManager.getInstance().getAdapters().clear();
        adManager.loadAd(activity, 1, "unit");
        assertFalse(adManager.isAdLoading(1, "unit"));
    }

    @Test
    public void anAdapterWhoseInitFailedCanBeInitializedAgainFromItsListener() {
        installable("yandex.YandexAdapter", "yandex", "1.10.0");
        AdapterWaterfallManager manager = AdapterWaterfallManager.getInstance();
        manager.loadAdapters(new AdapterVersionRegistry());
        // The adapters are loaded directly, without AdManager.initialize, and the test takes the
        // last one in the list.
        int index = manager.getAdapters().size() - 1;
        boolean[] retried = new boolean[1];
        manager.addInitListener(index, new AdapterInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }

            @Override
            public void onInitializationFailed(AdException adException) {
                manager.initAdapter(activity, null, index, new AdapterInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        retried[0] = true;
                    }

                    @Override
                    public void onInitializationFailed(AdException adException) {
                    }
                });
            }
        });

        // notifyInitFailed calls the listener above, and that listener calls initAdapter again
        // from inside the callback. retried[0] is checked without an await, so the retry has to
        // finish within this call. Afterwards the adapter must not be marked as initializing.
        manager.notifyInitFailed(index, new AdException(1, "Init failed"));
        assertTrue(retried[0]);
        assertFalse(manager.isInitializing(index));
    }

    @Test
    public void hostSettingsReachTheAdapterParameters() {
        FakeAdapter yandex = initializeWithYandex("pub-params");
        // Unit IDs are looked up per adapter and ad type: "yandexRewardedUnitID" goes to the
        // type-3 load and "yandexBannerUnitID" to the type-2 load.
        adManager.setCustomParam("yandexRewardedUnitID", "rewarded-unit");
        adManager.setCustomParam("yandexBannerUnitID", "banner-unit");
        adManager.setMetaData("age", 30);
        adManager.setUserConsent(true);
        adManager.setDebugMode(true);
        adManager.setBannerSettings(BannerSettings.builder().setBannerPosition(BannerPosition.TOP).build());

        adManager.loadAd(activity, 3, "rewarded");
        await(() -> yandex.parameters != null);
        AdapterParameters rewarded = yandex.parameters;
        assertEquals("rewarded-unit", rewarded.getAdUnitId());
        assertTrue(rewarded.hasUserConsent());
        assertTrue(rewarded.isDebugMode());
        // Only the SDK's own adapter gets the server parameters.
        assertTrue(rewarded.getServerParameters().isEmpty());
        AdapterInitializationParameters init = yandex.initParameters;
        // Metadata set with setMetaData arrives in the adapter's initialization parameters as a
        // mediation extra, with the value kept as the Integer 30.
        assertEquals(30, init.getMediationExtras().get("age"));
        assertTrue(init.hasUserConsent());
        assertTrue(init.isDebugMode());

        // Cleared so the await below waits for the banner load's parameters and not the rewarded
        // ones still held.
        yandex.parameters = null;
        adManager.loadAd(activity, 2, "banner");
        await(() -> yandex.parameters != null);
        // A type-2 load hands the adapter BannerAdapterParameters, which carry the position from
        // setBannerSettings.
        BannerAdapterParameters banner = (BannerAdapterParameters) yandex.parameters;
        assertEquals("banner-unit", banner.getAdUnitId());
        assertEquals(BannerPosition.TOP, banner.getBannerConfig().getBannerPosition());
        assertTrue(banner.hasUserConsent());
        assertTrue(banner.isDebugMode());
    }
}
