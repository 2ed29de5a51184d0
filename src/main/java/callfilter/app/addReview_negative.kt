/*
 * Shows the caller's number from the phone extra and wires three reason buttons to listeners built
 * with this activity. submitReason turns the chosen reason into a stored rule.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.listeners.ActionClickListener
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener
import rules.PhoneRule
import rules.RuleStore

/** A negative review of a caller's number: one button a reason. */
class addReview_negative : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_negative)
        findViewById<TextView>(R.id.phoneText).text = intent.getStringExtra("phone")
        findViewById<View>(R.id.buttonReason2).setOnClickListener(ActionClickListener(4, this))
        findViewById<View>(R.id.buttonReason1).setOnClickListener(HelpClickListener(7, this))
        findViewById<View>(R.id.buttonReason5).setOnClickListener(MultiClickListener(7, this))
    }

    /** Puts the number on the block list with the reason, and closes. */
    fun submitReason(reason: Int) {
        // orEmpty turns a missing phone extra into an empty number instead of null. The row, type
        // 2 with an empty name and the reason, replaces any earlier rule for that number, whatever
        // that rule's type was.
        RuleStore(applicationContext).add(PhoneRule(intent.getStringExtra("phone").orEmpty(), 2, "", reason), applicationContext)
        finish()
    }
}
