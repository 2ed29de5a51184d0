/*
 * Routes a view click to one of eight handlers, chosen by `kind`, and runs it against `target`
 * after casting `target` to the type that handler expects. Depending on the case, a click adds a
 * phone rule and closes the asking screen, pauses protection, opens a help page or a store
 * listing, records a review reason, forwards to the positive-review screen, or shows an info
 * dialog. The listener keeps no state of its own beyond the two fields, which are fixed at
 * construction.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import callfilter.app.AskActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.HelpPrivacy;
import callfilter.app.HelpUsActivity;
import callfilter.app.R;
import callfilter.app.addReview_negative;
import callfilter.app.addReview_positive;
import callfilter.app.addReview_question;
import callfilter.app.ui.status.StatusFragment;

import rules.PhoneRule;
import rules.RuleStore;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which of the merged click handlers runs.
    public final int kind;

    /**
     * Must be an instance of the class that the chosen `kind`'s case casts to. If it is not, the
     * click throws `ClassCastException` rather than being ignored.
     */
    public final Object target;

    /**
     * Neither argument is validated. Any `kind` outside 0–6, negative values included, falls
     * through to the default case, which treats `target` as a `StatusFragment`.
     */
    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String stringExtra;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                AskActivity askActivity = (AskActivity) obj;
                Context applicationContext = askActivity.getApplicationContext();
                RuleStore ruleStore = new RuleStore(applicationContext);
                Intent intent = askActivity.getIntent();
                // If there is no intent or no "phone" extra, the number becomes the empty string,
                // and a rule is still stored for it.
                if (intent == null || (stringExtra = intent.getStringExtra("phone")) == null) {
                    stringExtra = "";
                }
                // This case stores a rule directly with type 2. The case 0 click in
                // `MultiClickListener` instead passes type 1 to `addBWActivity`, so the two
                // buttons lead to different rule types.
                PhoneRule rule = new PhoneRule(stringExtra, 2, "", null);
                ruleStore.add(rule, askActivity.getApplicationContext());
                // The toast is built on the application context, so it stays on screen after the
                // activity finishes on the next line.
                Toast.makeText(askActivity.getApplicationContext(), askActivity.getString(R.string.sAskAddedBwToast), Toast.LENGTH_SHORT).show();
                askActivity.finish();
                return;
            case 1:
                DisableSecurityActivity disableSecurityActivity = (DisableSecurityActivity) obj;
                // This button passes 3600000. The other pause buttons in `HelpClickListener` and
                // `MultiClickListener` pass 10800000 and 28800000, in the ratio 1:3:8.
                disableSecurityActivity.disableFor(3600000L);
                return;
            case 2:
                HelpPrivacy helpPrivacy = (HelpPrivacy) obj;
                Uri uri = Uri.parse(helpPrivacy.getString(R.string.sHelpRulesUrl));
                helpPrivacy.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
            case 3:
                HelpUsActivity helpUsActivity = (HelpUsActivity) obj;
                Uri marketUri = Uri.parse("market://details?id=com.example.app");
                Intent intent2 = new Intent("android.intent.action.VIEW", marketUri);
                intent2.addFlags(1208483840);
                // The market URI is tried first. If no app handles it, the web store page is
                // opened instead. Only the first `startActivity` is inside the try, so a failure
                // of the fallback propagates.
                try {
                    helpUsActivity.startActivity(intent2);
                    return;
                } catch (ActivityNotFoundException e) {
                    helpUsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
                    return;
                }
            case 4:
                addReview_negative addreview_negative = (addReview_negative) obj;
                addreview_negative.submitReason(2);
                return;
            case 5:
                addReview_positive addreview_positive = (addReview_positive) obj;
                addreview_positive.submitReason(6);
                return;
            case 6:
                addReview_question addreview_question = (addReview_question) obj;
                // The phone extra is forwarded as read, possibly null, and the question screen is
                // left open beneath the new activity.
                String stringExtra2 = addreview_question.getIntent().getStringExtra("phone");
                Intent intent4 = new Intent(addreview_question, addReview_positive.class);
                intent4.putExtra("phone", stringExtra2);
                addreview_question.startActivity(intent4);
                return;
            default:
                StatusFragment statusFragment = (StatusFragment) obj;
                // The dialog's only button is the negative one with a null listener, so pressing
                // OK simply dismisses it.
                new AlertDialog.Builder(statusFragment.getContext()).setTitle(statusFragment.getString(R.string.data_saver_header)).setMessage(statusFragment.getString(R.string.data_saver_helptext)).setNegativeButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_info).show();
                return;
        }
    }
}
