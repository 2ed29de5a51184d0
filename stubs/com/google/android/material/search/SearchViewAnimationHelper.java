/*
 * Only holds views; unlike Material's helper, this stub animates nothing.
 */
package com.google.android.material.search;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

/** Stand-in for Material's SearchView opening helper: the views it moves. */
public final class SearchViewAnimationHelper {
    public final SearchView searchView;
    public final View rootView;
    public final Toolbar toolbar;
    public final EditText editText;
    public SearchBar searchBar;

    SearchViewAnimationHelper(SearchView searchView, View rootView, Toolbar toolbar, EditText editText) {
        this.searchView = searchView;
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.editText = editText;
    }
}
