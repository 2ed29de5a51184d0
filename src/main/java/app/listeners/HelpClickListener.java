/*
 * Routes a view click to one of eleven handlers by `kind`, each casting `target` to the type that
 * case requires. The handlers open the positive-review screen, open help links in a browser, pause
 * protection, share the store link, record a review reason, or show or hide a material dropdown.
 * Two cases choose between the two default-app help screens by platform version.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import callfilter.app.AskActivity;
import callfilter.app.DbUpdateSetActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.HelpDefaultApp10;
import callfilter.app.HelpDefaultApp79;
import callfilter.app.HelpPrivacy;
import callfilter.app.HelpUsActivity;
import callfilter.app.PassiveModeActivity;
import callfilter.app.R;
import callfilter.app.addReview_negative;
import callfilter.app.addReview_positive;
import callfilter.app.ui.status.StatusFragment;

public final class HelpClickListener implements View.OnClickListener {
    // Selects which of the merged click handlers runs.
    public final int kind;

    public final Object target;

    /**
     * No validation is done. Any `kind` above 9, or any negative value, reaches the default case
     * and requires `target` to be a `DropdownMenuEndIconDelegate`.
     */
    public HelpClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        // Reset to false on every click. It is set only by cases 4 and 9 and read only by them.
        boolean beforeAndroid10 = false;
        switch (this.kind) {
            case 0:
                AskActivity askActivity = (AskActivity) obj;
                // The method is handed a directly constructed `addReview_positive` instance rather
                // than an intent.
                askActivity.openActivity(new addReview_positive());
                return;
            case 1:
                DbUpdateSetActivity dbUpdateSetActivity = (DbUpdateSetActivity) obj;
                // Cases 1 and 6 open the same `db_help_link` resource from different screens. No
                // `ActivityNotFoundException` is caught, so a device with no browser makes the
                // click throw.
                dbUpdateSetActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(dbUpdateSetActivity.getString(R.string.db_help_link))));
                return;
            case 2:
                DisableSecurityActivity disableSecurityActivity = (DisableSecurityActivity) obj;
                // This button passes 10800000, three times the value used by the
                // `ActionClickListener` pause button.
                disableSecurityActivity.disableFor(10800000L);
                return;
            case 3:
                HelpDefaultApp10 helpDefaultApp10 = (HelpDefaultApp10) obj;
                helpDefaultApp10.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(helpDefaultApp10.getString(R.string.sHelpPrivacyUrl))));
                return;
            case 4:
                HelpPrivacy helpPrivacy = (HelpPrivacy) obj;
                // SDK 29 is Android 10, so older devices get the `HelpDefaultApp79` screen and
                // newer ones get `HelpDefaultApp10`.
                if (Build.VERSION.SDK_INT < 29) {
                    beforeAndroid10 = true;
                }
                Intent intent = beforeAndroid10 ? new Intent(helpPrivacy, HelpDefaultApp79.class) : new Intent(helpPrivacy, HelpDefaultApp10.class);
                helpPrivacy.startActivity(intent);
                // The privacy screen finishes after launching the next one, so Back skips it. The
                // `StatusFragment` path in case 9 launches the same choice but leaves its screen
                // in place.
                helpPrivacy.finish();
                return;
            case 5:
                HelpUsActivity helpUsActivity = (HelpUsActivity) obj;
                // A plain-text `ACTION_SEND` intent is launched directly, without a chooser
                // wrapper or a catch, so the system decides how the share target is picked.
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.SEND");
                intent2.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.example.app");
                intent2.setType("text/plain");
                helpUsActivity.startActivity(intent2);
                return;
            case 6:
                PassiveModeActivity passiveModeActivity = (PassiveModeActivity) obj;
                passiveModeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(passiveModeActivity.getString(R.string.db_help_link))));
                return;
            case 7:
                addReview_negative addreview_negative = (addReview_negative) obj;
                addreview_negative.submitReason(1);
                return;
            case 8:
                addReview_positive addreview_positive = (addReview_positive) obj;
                addreview_positive.submitReason(7);
                return;
            case 9:
                StatusFragment statusFragment = (StatusFragment) obj;
                if (Build.VERSION.SDK_INT < 29) {
                    beforeAndroid10 = true;
                }
                // `getContext()` is used rather than `requireContext()`, so this relies on the
                // fragment still being attached when the click arrives.
                Intent intent3 = beforeAndroid10 ? new Intent(statusFragment.getContext(), HelpDefaultApp79.class) : new Intent(statusFragment.getContext(), HelpDefaultApp10.class);
                statusFragment.startActivity(intent3);
                return;
            default:
                ((com.google.android.material.textfield.DropdownMenuEndIconDelegate) obj).showHideDropdown();
                return;
        }
    }
}
