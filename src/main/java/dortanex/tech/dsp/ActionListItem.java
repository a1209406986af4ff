package dortanex.tech.dsp;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of an action list: a title with an icon, and what a tap on the row does.
 */
public final class ActionListItem {
    final String title;
    final Drawable icon;
    final View.OnClickListener onClick;

    public ActionListItem(String title, Drawable icon, View.OnClickListener onClick) {
        this.title = title;
        this.icon = icon;
        this.onClick = onClick;
    }
}
