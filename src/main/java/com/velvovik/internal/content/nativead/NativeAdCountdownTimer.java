/*
 * Counts down five seconds in one-second ticks and shows the remaining seconds in a text view.
 * When it finishes, it hides the text, shows the placeholder image and clears the owner's ad.
 */
package com.velvovik.internal.content.nativead;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class NativeAdCountdownTimer extends CountDownTimer {
    public final TextView countdownText;
    public final ImageView placeholderImage;
    public final NativeAdHolder owner;

    public NativeAdCountdownTimer(TextView countdownText, ImageView placeholderImage, NativeAdHolder owner) {
        // The total is 5000 ms with a tick interval of 1000 ms, so the text steps through at most
        // five values.
        super(5000L, 1000L);
        this.countdownText = countdownText;
        this.placeholderImage = placeholderImage;
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        countdownText.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
        // Clearing the holder's ad once the countdown ends drops its reference to that ad.
        owner.ad = null;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds up so the countdown shows 5 down to 1. For example, 4300 ms left gives 5.
        int seconds = (int) ((millisUntilFinished + 999L) / 1000L);
        countdownText.setText(String.valueOf(seconds));
    }
}
