package dortanex.tech.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a banner waterfall puts its adapter's ad view in.
 */
public final class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    /**
     * 100 is the ad's own size.
     */
    public void setScalePercent(int scalePercent) {
        setScaleX(scalePercent / 100f);
        setScaleY(scalePercent / 100f);
    }
}
