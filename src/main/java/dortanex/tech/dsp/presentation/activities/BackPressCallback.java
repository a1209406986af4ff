package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import dortanex.tech.dsp.R;

/**
 * Back on the ad screen does what its action button does, once the button is there to press;
 * before that it is swallowed, so the screen does not close around the ad.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    final FullscreenAdActivity activity;

    public BackPressCallback(FullscreenAdActivity activity, boolean enabled) {
        super(enabled);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        View actionButton = activity.findViewById(R.id.action_button);
        if (actionButton != null && actionButton.isShown() && actionButton.isClickable()) {
            activity.performAction();
        }
    }
}
