/*
 * Shows the privacy help layout and wires its rules and next buttons to ActionClickListener and
 * HelpClickListener, each given its own number and this activity.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.listeners.ActionClickListener
import app.listeners.HelpClickListener

/** The rules, then on to the default app help. */
class HelpPrivacy : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_privacy)
        findViewById<View>(R.id.buttonRules).setOnClickListener(ActionClickListener(2, this))
        findViewById<View>(R.id.buttonNext).setOnClickListener(HelpClickListener(4, this))
    }
}
