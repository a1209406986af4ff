package dortanex.tech.dsp.presentation;

import android.view.animation.Animation;

/**
 * Hides the host's content view when its animation ends.
 */
public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final AnimatedContentHost host;

    public HideOnAnimationEndListener(AnimatedContentHost host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.host.isAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the pending hide request and the animating flag before the content view is made
        // invisible.
        this.host.hideRequested = false;
        this.host.isAnimating = false;
        // 4 == View.INVISIBLE
        AnimatedContentHost.getContentView(this.host).setVisibility(4);
    }
}
