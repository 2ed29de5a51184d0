/*
 * Only shows its layout; no button is wired and no state is kept.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle

/** Default app help below Android 10. */
class HelpDefaultApp79 : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_default_app79)
    }
}
