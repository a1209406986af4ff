/*
 * Robolectric tests for the ad views: the informer caption and its publisher link, the circle and
 * square progress buttons, and the info bottom sheet both as a dialog and as a fragment. Each test
 * builds views on a themed context, drives them with binds, clicks or setProgress, and advances
 * the paused main looper with idle so that delayed work has run before the assertions.
 */
package dortanex.tech.dsp.presentation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dortanex.tech.core.SdkSupport;
import dortanex.tech.dsp.AdConfig;
import dortanex.tech.dsp.R;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Views are inflated on a wrapper over the test application with the bottom sheet theme, so
     * theme attributes in their layouts resolve; activities they start are read back from this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(app, R.style.CustomBottomSheetDialogTheme);

    /**
     * Fixes the locale to "en", and the expected texts below such as "Ad by Acme" and
     * "Advertisement" are English.
     */
    private static AdConfig config(String cabinetName, String publisherUrl) {
        AdConfig config = new AdConfig();
        config.cabinetName = cabinetName;
        config.publisherUrl = publisherUrl;
        config.locale = "en";
        return config;
    }

    /**
     * Runs the main-looper tasks due within the given time; without it, posted or delayed view
     * updates would not have run when the assertions read them.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void informerShowsCabinetTogglesCaptionAndOpensPublisher() {
        Informer informer = new Informer(context);
        informer.bind(context, config("Acme", "example.com"));
        TextView caption = informer.findViewById(R.id.infromer_text);
        View button = informer.findViewById(R.id.informer_button);
        assertEquals("Ad by Acme", caption.getText().toString());
        assertEquals(View.INVISIBLE, caption.getVisibility());

        // The first click shows the caption once 1000 ms have passed; a second click leaves it
        // visible at first and hides it only after another 1000 ms, so the hide is deferred too.
        button.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, caption.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());
        idle(1000);
        assertEquals(View.INVISIBLE, caption.getVisibility());

        // A scheme-less address is opened as https, when some app handles it.
        SdkSupport.installBrowser(app);
        // The caption itself is the link: clicking it starts an activity whose data is the
        // publisher address.
        caption.performClick();
        assertEquals(Uri.parse("https://example.com"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void informerHidesWithoutCabinetNameAndShowsAgainWithOne() {
        Informer informer = new Informer(context);
        informer.bind(context, config("", "https://example.com"));
        // An empty cabinet name hides the whole informer layout with GONE, and the test expects a
        // later bind with a name to set it VISIBLE again.
        assertEquals(View.GONE, informer.findViewById(R.id.informer_layout).getVisibility());
        informer.bind(context, config("Acme", "https://example.com"));
        assertEquals(View.VISIBLE, informer.findViewById(R.id.informer_layout).getVisibility());
    }

    @Test
    public void circleButtonClampsThrottlesAndShowsOverlayAboveZero() {
        CircleActionButton button = new CircleActionButton(context);
        ProgressBar bar = button.findViewById(R.id.action_progress_bar);
        View container = button.findViewById(R.id.action_button_container);
        button.setProgress(50); // not attached yet: dropped
        assertEquals(0, bar.getProgress());

        // Once the button is attached to a set-up activity and 100 ms have idled, setProgress
        // calls take effect.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(button);
        idle(100);
        // 130 is clamped to 100; any value above zero shows the bar and gives the container a
        // background overlay.
        button.setProgress(130);
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(container.getBackground());

        button.setProgress(40); // within 50 ms of the last update: dropped
        assertEquals(100, bar.getProgress());
        idle(50);
        // After 50 ms the throttle window has passed, so the same 40 is applied.
        button.setProgress(40);
        assertEquals(40, bar.getProgress());

        button.setProgress(0); // an end state passes the throttle
        assertEquals(0, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(container.getBackground());
    }

    @Test
    public void squareButtonSetsClipLevel() {
        SquareActionButton button = new SquareActionButton(context);
        LayerDrawable background =
                (LayerDrawable) button.findViewById(R.id.action_btn).getBackground();
        // Progress sets the progress layer's drawable level at 100 per point: 37 gives 3700, and
        // 130, clamped to 100, gives the full 10000.
        button.setProgress(37);
        assertEquals(3700, background.findDrawableByLayerId(R.id.progress_layer).getLevel());
        button.setProgress(130);
        assertEquals(10000, background.findDrawableByLayerId(R.id.progress_layer).getLevel());
    }

    @Test
    public void bottomSheetAboutTheAdvertiserOpensPublisherUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfoBottomSheet.show(activity, config("Acme", "https://example.com/about"));
        idle(100);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.listView1).getRootView();
        assertEquals("Advertisement",
                ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
        ListView list = sheet.findViewById(R.id.listView1);
        // Clicking the first row, built from the list's adapter, starts an ACTION_VIEW intent for
        // the publisher URL exactly as given.
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("About the advertiser", row.getText().toString());

        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/about"), opened.getData());
    }

    @Test
    public void bottomSheetHostedAsAFragmentComesBackWhenItsActivityIsRecreated() {
        // Shown through a FragmentManager under the tag "info", the sheet comes back after
        // recreate under the same tag, and its restored view still shows the header.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new InfoBottomSheet(config("Acme", "https://example.com/about"))
                .show(controller.get().getSupportFragmentManager(), "info");
        idle(100);
        controller.recreate();
        idle(100);
        InfoBottomSheet sheet = (InfoBottomSheet) controller.get().getSupportFragmentManager().findFragmentByTag("info");
        assertEquals("Advertisement",
                ((TextView) sheet.requireView().findViewById(R.id.textView1)).getText().toString());
    }
}
