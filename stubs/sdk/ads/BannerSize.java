package ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Part of the plain stand-in of the mediation SDK (an ad service, not rebuilt): a banner size in
 * dp.
 */
public final class BannerSize {

    public static final BannerSize STANDARD = new BannerSize(320, 50);
    public static final BannerSize LARGE = new BannerSize(320, 100);
    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250);

    private final int widthDp;
    private final int heightDp;

    private BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static BannerSize fixed(int widthDp, int heightDp) {
        return new BannerSize(widthDp, heightDp);
    }

    /** As wide as given; a leaderboard's height from 728 dp on, a standard one's below. */
    public static BannerSize adaptive(Context context, int widthDp) {
        return new BannerSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    /** Adaptive to the whole screen width. */
    public static BannerSize inlineAdaptive(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return adaptive(context, (int) (metrics.widthPixels / metrics.density));
    }

    /** Width in pixels. */
    public int getWidth(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    /** Height in pixels. */
    public int getHeight(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp;
    }
}
