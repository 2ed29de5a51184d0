package com.google.android.material.textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.listeners.HelpClickListener;

/** Stand-in for Material's shrunk dropdown end icon: its icon toggles the text field's dropdown. */
public final class l_2 {
    private final AutoCompleteTextView textView;

    public l_2(AutoCompleteTextView textView, View endIcon) {
        this.textView = textView;
        endIcon.setOnClickListener(new HelpClickListener(10, this));
    }

    public void u() {
        if (textView.isPopupShowing()) {
            textView.dismissDropDown();
        } else {
            textView.showDropDown();
        }
    }
}
