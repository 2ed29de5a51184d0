/*
 * Shows the help-us layout and gives each of its three buttons a listener of a different class,
 * built from a number and this activity. Within one listener class, no two screens pass the same
 * number.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.listeners.ActionClickListener
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener

/** Rate, share, or find the publisher's other apps. */
class HelpUsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_us)
        findViewById<View>(R.id.buttonRate).setOnClickListener(ActionClickListener(3, this))
        findViewById<View>(R.id.buttonShare).setOnClickListener(HelpClickListener(5, this))
        findViewById<View>(R.id.buttonOtherApps).setOnClickListener(MultiClickListener(5, this))
    }
}
