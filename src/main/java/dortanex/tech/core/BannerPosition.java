/*
 * Three banner positions, each mapped to an Android Gravity value.
 */
package dortanex.tech.core;

import android.view.Gravity;

/**
 * Where a banner sits in the activity's content view.
 */
public enum BannerPosition {
    TOP, CENTER, BOTTOM;

    /**
     * CENTER centres on both axes, and every other position falls to bottom, centred horizontally.
     * A null position throws NullPointerException in the switch.
     */
    public static int toGravity(BannerPosition position) {
        switch (position) {
            case TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }
}
