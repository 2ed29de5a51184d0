/*
 * Shows the caller's number from the phone extra and wires three reason buttons to listeners built
 * with this activity. submitReason stores the chosen reason as a rule and closes the screen.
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

/** A positive review of a caller's number: one button a reason. */
class addReview_positive : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_positive)
        findViewById<TextView>(R.id.phoneText).text = intent.getStringExtra("phone")
        findViewById<View>(R.id.buttonReason6).setOnClickListener(ActionClickListener(5, this))
        findViewById<View>(R.id.buttonReason7).setOnClickListener(HelpClickListener(8, this))
        findViewById<View>(R.id.buttonReason3).setOnClickListener(MultiClickListener(8, this))
    }

    /** Puts the number on the allow list with the reason, and closes. */
    fun submitReason(reason: Int) {
        // A missing phone extra becomes an empty number rather than null. Type 1 with an empty
        // name and the reason overwrites whatever rule that number had, a type 2 one included.
        RuleStore(applicationContext).add(PhoneRule(intent.getStringExtra("phone").orEmpty(), 1, "", reason), applicationContext)
        finish()
    }
}
