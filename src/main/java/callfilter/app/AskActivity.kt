/*
 * Shows the caller's number from the phone extra and gives each of three buttons a listener built
 * from a number and this activity. openActivity then carries that same number on to the next
 * screen.
 */
package callfilter.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.listeners.ActionClickListener
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener

/** Asks what to do with a caller's number: block it, add it to a list or review it. */
class AskActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask)
        findViewById<TextView>(R.id.phoneText).text = intent.getStringExtra("phone")
        findViewById<View>(R.id.buttonBlock).setOnClickListener(ActionClickListener(0, this))
        findViewById<View>(R.id.buttonAddToList).setOnClickListener(MultiClickListener(0, this))
        findViewById<View>(R.id.buttonReview).setOnClickListener(HelpClickListener(0, this))
    }

    /** Opens the screen of activity's class for the same number. */
    fun openActivity(activity: Activity) {
        // Only the class of the given activity is used, so a fresh screen of that type starts. The
        // phone extra is copied as it stands, null included when it was absent.
        startActivity(Intent(this, activity.javaClass).putExtra("phone", intent.getStringExtra("phone")))
    }
}
