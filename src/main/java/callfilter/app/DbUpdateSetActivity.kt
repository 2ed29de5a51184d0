/*
 * Shows the update settings layout and gives one button to HelpClickListener and one to
 * MultiClickListener, each with its own number and this activity; the screen keeps no state.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener

/** Database update help, and the way to faster updates. */
class DbUpdateSetActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_db_update_set)
        findViewById<View>(R.id.buttonHelp).setOnClickListener(HelpClickListener(1, this))
        findViewById<View>(R.id.buttonCoin).setOnClickListener(MultiClickListener(2, this))
    }
}
