package com.google.android.material.textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.listeners.HelpClickListener;

/** Stand-in for Material's dropdown end icon: its icon toggles the text field's dropdown. */
public final class DropdownMenuEndIconDelegate {
    private final AutoCompleteTextView textView;

    public DropdownMenuEndIconDelegate(AutoCompleteTextView textView, View endIcon) {
        this.textView = textView;
        endIcon.setOnClickListener(new HelpClickListener(10, this));
    }

    /**
     * Unlike Material's, it ignores the icon's checked state and recent dismissals.
     */
    public void showHideDropdown() {
        if (textView.isPopupShowing()) {
            textView.dismissDropDown();
        } else {
            textView.showDropDown();
        }
    }
}
