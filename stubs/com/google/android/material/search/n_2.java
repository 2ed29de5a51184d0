package com.google.android.material.search;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

/** Stand-in for Material's shrunk SearchView opening helper: the views it moves. */
public final class n_2 {
    public final SearchView a;
    public final View c;
    public final Toolbar g;
    public final EditText i;
    public SearchBar m;

    n_2(SearchView searchView, View root, Toolbar toolbar, EditText editText) {
        a = searchView;
        c = root;
        g = toolbar;
        i = editText;
    }
}
