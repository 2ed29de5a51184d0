/*
 * Offers three pause buttons, each wired to a different listener class with this activity.
 * disableFor then records when the pause ends and closes the screen.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.listeners.ActionClickListener
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener

/** Pauses the protection for 1, 3 or 8 hours. */
class DisableSecurityActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disable_security)
        findViewById<View>(R.id.button1Hour).setOnClickListener(ActionClickListener(1, this))
        findViewById<View>(R.id.button3Hours).setOnClickListener(HelpClickListener(2, this))
        findViewById<View>(R.id.button8Hours).setOnClickListener(MultiClickListener(3, this))
    }

    fun disableFor(ms: Long) {
        // Stores an absolute end time, now plus ms, under disabledUntil. For a 3-hour pause ms is
        // 10,800,000, so a tap at time t stores t + 10,800,000.
        getSharedPreferences("Settings", MODE_PRIVATE).edit()
            .putLong("disabledUntil", System.currentTimeMillis() + ms)
            .apply()
        // apply puts the value in memory at once and writes it to disk in the background, so
        // finishing straight away leaves it readable.
        finish()
    }
}
