package androidx.appcompat.widget;

import android.view.View;

import com.google.android.material.search.SearchView;
import com.google.android.material.search.SearchViewAnimationHelper;

/** Stand-in for a shrunk runnable; kind 1 ends a SearchView's opening: root shown, state SHOWN. */
public final class SearchViewShownRunnable implements Runnable {
    private final Object target;

    public SearchViewShownRunnable(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        SearchViewAnimationHelper helper = (SearchViewAnimationHelper) target;
        helper.rootView.setVisibility(View.VISIBLE);
        helper.searchView.setTransitionState(SearchView.TransitionState.SHOWN);
    }
}
