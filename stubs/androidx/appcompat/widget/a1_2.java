package androidx.appcompat.widget;

import android.view.inputmethod.InputMethodManager;

import com.google.android.material.search.SearchView;

/** Stand-in for a shrunk runnable; kind 2 focuses a SearchView's edit text and shows the keyboard. */
public final class a1_2 implements Runnable {
    private final Object target;

    public a1_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        SearchView searchView = (SearchView) target;
        searchView.C.i.requestFocus();
        searchView.getContext().getSystemService(InputMethodManager.class).showSoftInput(searchView.C.i, 0);
    }
}
