package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows and hides a content view with a fade. The hide fades the view out, and
 * HideOnAnimationEndListener makes it invisible when the fade ends.
 */
public final class TextToggle {
    final View contentView;
    private final Context context;
    boolean isAnimating;
    boolean hideRequested;

    public TextToggle(View contentView, Context context, boolean shown) {
        this.contentView = contentView;
        this.context = context;
        contentView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fades a shown view out, or fades it in when it is hidden or its hide is still pending.
     */
    public void toggle() {
        if (contentView.getVisibility() == View.VISIBLE && !hideRequested) {
            hideRequested = true;
            Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            fadeOut.setAnimationListener(new HideOnAnimationEndListener(this));
            contentView.startAnimation(fadeOut);
        } else {
            hideRequested = false;
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
    }
}
