package com.google.android.material.internal;

import android.widget.ActionMenuView;
import android.widget.Toolbar;

/** Stand-in for Material's toolbar helper. */
public final class ToolbarUtils {
    /** The toolbar's ActionMenuView, or null when it has none. */
    public static ActionMenuView getActionMenuView(Toolbar toolbar) {
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            if (toolbar.getChildAt(index) instanceof ActionMenuView) {
                return (ActionMenuView) toolbar.getChildAt(index);
            }
        }
        return null;
    }
}
