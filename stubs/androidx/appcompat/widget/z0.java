package androidx.appcompat.widget;

import android.view.View;

import com.google.android.material.search.SearchView;
import com.google.android.material.search.n_2;

/** Stand-in for a shrunk runnable; kind 1 ends a SearchView's opening: root shown, state SHOWN. */
public final class z0 implements Runnable {
    private final Object target;

    public z0(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        n_2 helper = (n_2) target;
        helper.c.setVisibility(View.VISIBLE);
        helper.a.setTransitionState(SearchView.TransitionState.SHOWN);
    }
}
