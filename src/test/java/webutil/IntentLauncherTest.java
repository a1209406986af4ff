/*
 * Robolectric tests for IntentLauncher.openUrl, which answers whether it started an activity for a
 * URL. setUp installs a browser on the application so that web URLs resolve, and each test reads
 * the intents started on the application's shadow.
 */
package webutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import dortanex.tech.core.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest {

    private Application app;
    private ShadowApplication launched;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        launched = shadowOf(app);
        SdkSupport.installBrowser(app);
    }

    @Test
    public void opensWebUrlsInABrowserAsANewTask() {
        // Surrounding spaces are trimmed and a scheme-less address gets http; the intent is a
        // browsable ACTION_VIEW with the new-task flag, as the context is the application and not
        // an activity.
        assertTrue(IntentLauncher.openUrl(app, "  example.com/page "));
        Intent intent = launched.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/page", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void refusesBlankUnsafeAndUnhandledUrls() {
        // Blank text, a javascript URL and a market URL with no handler each return false and
        // start nothing.
        assertFalse(IntentLauncher.openUrl(app, "   "));
        assertFalse(IntentLauncher.openUrl(app, "javascript:alert(1)"));
        assertFalse(IntentLauncher.openUrl(app, "market://details?id=x"));
        assertNull(launched.getNextStartedActivity());
    }

    @Test
    public void intentUrlsLoseTheirTargetAndFallBackFromUnsafeSchemes() {
        // For an intent URL the component it names is dropped and the data is rebuilt from its
        // scheme and address; with a file scheme the launcher opens the percent-decoded
        // browser_fallback_url instead.
        assertTrue(IntentLauncher.openUrl(app,
                "intent://example.com/a#Intent;scheme=https;component=evil.app/.Steal;end"));
        Intent intent = launched.getNextStartedActivity();
        assertNull(intent.getComponent());
        assertEquals("https://example.com/a", intent.getDataString());

        assertTrue(IntentLauncher.openUrl(app, "intent://x#Intent;scheme=file;"
                + "S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fsafe;end"));
        assertEquals("https://example.com/safe", launched.getNextStartedActivity().getDataString());
    }
}
