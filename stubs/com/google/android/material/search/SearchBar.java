package com.google.android.material.search;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

/** Stand-in for Material's SearchBar: a toolbar that holds the search text and remembers its menu. */
public class SearchBar extends Toolbar {
    private int menuResId = -1;
    private CharSequence text;

    public SearchBar(Context context) {
        super(context);
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        menuResId = resId;
    }

    public int getMenuResId() {
        return menuResId;
    }

    /**
     * The text is only stored, not shown, unlike Material's SearchBar, which displays it.
     */
    public void setText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
