/*
 * Forwards a switch toggle to `onSwitchChanged` on either an `UnsafeSettings` (kind 0) or a
 * `SettingsFragment` (any other kind), passing the new checked state through unchanged.
 */
package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;
import callfilter.app.ui.settings.SettingsFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which of the merged switch handlers runs.
    public final int kind;

    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                UnsafeSettings unsafeSettings = (UnsafeSettings) obj;
                // Both branches together amount to `onSwitchChanged(isChecked)`. The default case
                // below behaves the same way for `SettingsFragment`.
                if (isChecked) {
                    unsafeSettings.onSwitchChanged(true);
                    return;
                } else {
                    unsafeSettings.onSwitchChanged(false);
                    return;
                }
            default:
                SettingsFragment settingsFragment = (SettingsFragment) obj;
                if (isChecked) {
                    settingsFragment.onSwitchChanged(true);
                    return;
                } else {
                    settingsFragment.onSwitchChanged(false);
                    return;
                }
        }
    }
}
