package com.google.android.material.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.listeners.MultiClickListener;

/**
 * Stand-in for Material's SearchView: a toolbar and an edit text in a root that opens over a
 * SearchBar.
 */
public class SearchView extends FrameLayout {
    public enum TransitionState { HIDING, HIDDEN, SHOWING, SHOWN }

    public TransitionState currentTransitionState = TransitionState.HIDDEN;

    public final SearchViewAnimationHelper animationHelper;

    /** Whether the bar's menu items are shown while open. */
    public boolean animatedMenuItems = true;

    public SearchView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(context);
        EditText editText = new EditText(context);
        root.addView(toolbar);
        root.addView(editText);
        root.setVisibility(GONE);
        addView(root);
        animationHelper = new SearchViewAnimationHelper(this, root, toolbar, editText);
    }

    public void setupWithSearchBar(SearchBar searchBar) {
        animationHelper.searchBar = searchBar;
        searchBar.setOnClickListener(new MultiClickListener(10, this));
    }

    public boolean isAdjustNothingSoftInputMode() {
        Context context = getContext();
        // Only a context that is itself an Activity counts, so a wrapped Activity context gives
        // false in this stub; Material unwraps the context to find the Activity.
        return context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    public void clearFocusAndHideKeyboard() {
        animationHelper.editText.clearFocus();
        getContext().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(animationHelper.editText.getWindowToken(), 0);
    }

    /**
     * Only the field changes in this stub; Material's SearchView also notifies its transition
     * listeners and updates accessibility modality.
     */
    public void setTransitionState(TransitionState state) {
        currentTransitionState = state;
    }

    /** Hides this view's siblings from accessibility while it is open. */
    public void setModalForAccessibility(boolean modal) {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            if (child != this) {
                child.setImportantForAccessibility(modal ? IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        }
    }
}
