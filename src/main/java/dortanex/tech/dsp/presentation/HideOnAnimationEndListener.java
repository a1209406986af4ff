/*
 * Listener that flags its TextToggle host as animating while an animation runs, then at the end
 * clears the hide request and animating flag and hides the host's content view.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEndListener implements Animation.AnimationListener {
    final TextToggle host;

    public HideOnAnimationEndListener(TextToggle host) {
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
        this.host.hideRequested = false;
        this.host.isAnimating = false;
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.host.contentView.setVisibility(View.INVISIBLE);
    }
}
