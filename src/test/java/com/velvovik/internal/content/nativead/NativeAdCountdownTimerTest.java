/*
 * Starts a NativeAdCountdownTimer on a text view, a hidden placeholder image and a holder with an
 * ad. It then samples the screen once per second of main-looper time. The test expects the digits
 * 5 down to 1, the placeholder still hidden at every sample, and at the end a hidden countdown, a
 * visible placeholder and no ad in the holder.
 */
package com.velvovik.internal.content.nativead;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCountdownTimerTest {

    @Test
    public void countsFiveToOneThenShowsPlaceholder() {
        Context context = RuntimeEnvironment.getApplication();
        TextView countdown = new TextView(context);
        ImageView placeholder = new ImageView(context);
        // Hidden at the start, so a sample can tell if the timer shows it early.
        placeholder.setVisibility(View.GONE);
        NativeAdHolder holder = new NativeAdHolder();
        // A non-null ad lets the last assertion prove that the timer clears it.
        holder.ad = new Object();

        new NativeAdCountdownTimer(countdown, placeholder, holder).start();
        ShadowLooper looper = shadowOf(getMainLooper());
        // This idle runs what start queued, and the first sample already expects "5" before any
        // time has passed.
        looper.idle();
        List<String> shown = new ArrayList<>();
        for (int second = 0; second < 5; second++) {
            // A "!" is added once the placeholder is visible, so five plain digits prove it stayed
            // hidden through the whole count.
            shown.add(countdown.getText() + (placeholder.getVisibility() == View.GONE ? "" : "!"));
            // After the fifth one-second step the count has run out, which the assertions below
            // check.
            looper.idleFor(Duration.ofSeconds(1));
        }

        assertEquals(List.of("5", "4", "3", "2", "1"), shown);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertNull(holder.ad);
    }
}
