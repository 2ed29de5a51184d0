package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for ConstraintLayout, which is not served as a jar: a FrameLayout (its layouts nest one LinearLayout). */
public class ConstraintLayout extends FrameLayout {
    /**
     * Constraint layout attributes have no effect in this stub, since children are placed as in a
     * FrameLayout; ConstraintLayout positions them by their constraints.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
