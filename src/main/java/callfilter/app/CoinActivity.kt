/*
 * Shows the coin layout and hands its only button to MultiClickListener with the number 1 and this
 * activity; the screen keeps no state of its own.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.listeners.MultiClickListener

/** Faster updates: the publisher's other apps. */
class CoinActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin)
        findViewById<View>(R.id.buttonOtherApps).setOnClickListener(MultiClickListener(1, this))
    }
}
