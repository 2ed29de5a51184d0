package androidx.appcompat.widget;

import android.view.inputmethod.InputMethodManager;

import com.google.android.material.search.SearchView;

/** Stand-in for a shrunk runnable; kind 2 focuses a SearchView's edit text and shows the keyboard. */
public final class ShowKeyboardRunnable implements Runnable {
    private final Object target;

    public ShowKeyboardRunnable(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        SearchView searchView = (SearchView) target;
        searchView.animationHelper.editText.requestFocus();
        searchView.getContext().getSystemService(InputMethodManager.class).showSoftInput(searchView.animationHelper.editText, 0);
    }
}
