package unrealhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velvovik.plugin.unreal.CASBridge;
import com.velvovik.plugin.unreal.ShadowCASUEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * An engine host in a few lines: it creates the plug-in bridge on its activity, initializes the
 * mediation SDK, shows a banner at the top left and an MREC at the bottom right, and shows ad type
 * 2. The engine side (ShadowCASUEvent) prints each event it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCASUEvent.class)
public class UnrealHostExample {

    @Test
    public void run() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        CASBridge bridge = new CASBridge(game.get());
        game.start().resume().visible();

        bridge.setPluginConfig("demo-unit", "1.0");
        bridge.setTestAdModeForInit();
        bridge.initializeMobileAds();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Initialized: " + bridge.isInitializedAds() + ", SDK " + bridge.getMobileAdsVersion());

        bridge.setBannerAdPosition(1, 10, 20);
        bridge.loadBannerAd(0);
        bridge.setMRecAdPosition(5, 0, 0);
        bridge.loadAd(4);
        shadowOf(Looper.getMainLooper()).idle();
        bridge.showAd(2);
        System.out.println("Banner loaded: " + bridge.isAdLoaded(3) + ", MREC loaded: " + bridge.isAdLoaded(4));
    }
}
