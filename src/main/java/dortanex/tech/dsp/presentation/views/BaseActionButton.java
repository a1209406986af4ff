package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ad screen's action button: each kind inflates its own layout in init and shows progress
 * (0..100) its own way.
 */
public abstract class BaseActionButton extends FrameLayout {

    public BaseActionButton(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BaseActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public abstract void init(Context context, @Nullable AttributeSet attrs);

    public abstract void setProgress(int progress);
}
