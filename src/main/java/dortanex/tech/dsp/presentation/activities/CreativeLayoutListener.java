/*
 * Waits for the container's first global layout pass, then sets the creative's margin scaled by
 * scale through FullscreenAdActivity.applyScaledMargins.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import dortanex.tech.dsp.AdData;

/**
 * Sizes the creative's container once its first layout pass is done, then stops listening.
 */
public final class CreativeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LinearLayout calcContainer;
    final AdData data;
    final float scale;

    public CreativeLayoutListener(
        FullscreenAdActivity activity,
        LinearLayout calcContainer,
        AdData data,
        float scale,
        CardView container
    ) {
        this.calcContainer = calcContainer;
        this.data = data;
        this.scale = scale;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the margins apply once; a listener left registered
        // would run again on every later layout pass.
        calcContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        FullscreenAdActivity.applyScaledMargins(calcContainer, data.getMargin(), scale);
    }
}
