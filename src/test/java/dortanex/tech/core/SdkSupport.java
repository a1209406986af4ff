package dortanex.tech.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import dortanex.tech.AdException;

/**
 * Starts the API-server stand-in and waits, idling the main looper, for what the SDK answers.
 */
public final class SdkSupport {

    public static ApiServer server() {
        try {
            return ApiServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An activity of a host app, named as apps are (the SDK's own manifest gives no name).
     */
    public static Activity hostActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getApplicationInfo().nonLocalizedLabel = "Host app";
        return activity;
    }

    /**
     * Null when initialization succeeds, else its failure.
     */
    public static AdException initialize(AdManager adManager, String publisherId) {
        AdException[] failure = new AdException[1];
        boolean[] done = new boolean[1];
        adManager.initialize(publisherId, new InitializationListener() {
            @Override
            public void onInitializeSuccess() {
                done[0] = true;
            }

            @Override
            public void onInitializeFailed(AdException adException) {
                failure[0] = adException;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return failure[0];
    }

    /**
     * A browser for http and https links, for tests of links that open outside.
     */
    public static void installBrowser(Context context) {
        ComponentName browser = new ComponentName("browser.app", "browser.app.Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    /**
     * The analytics events of this name that the server was sent and that hold the text.
     */
    public static int events(ApiServer server, String event, String text) {
        int count = 0;
        for (String body : server.events()) {
            if (body.contains("\"event\":\"" + event + "\"") && body.contains(text)) {
                count++;
            }
        }
        return count;
    }

    public static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
