/*
 * Abstract FrameLayout base whose only constructor takes a Context and passes it to FrameLayout.
 */
package widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseFrameView extends FrameLayout {
    protected BaseFrameView(Context context) {
        super(context);
    }
}
