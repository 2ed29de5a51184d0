/*
 * Shows a help layout whose two buttons go to HelpClickListener and MultiClickListener, each built
 * from its own number and this activity; what the buttons open is decided in those listeners.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener

/** Default app help from Android 10 on: the privacy policy and the agreement. */
class HelpDefaultApp10 : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_default_app10)
        findViewById<View>(R.id.buttonPrivacy).setOnClickListener(HelpClickListener(3, this))
        findViewById<View>(R.id.buttonAgree).setOnClickListener(MultiClickListener(4, this))
    }
}
