package widget;

import android.widget.FrameLayout;

public abstract class BaseFrameView extends FrameLayout {
    protected BaseFrameView() {
        // The FrameLayout constructor always gets a null Context here.
        super(null);
    }
}
