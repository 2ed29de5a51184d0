/*
 * Maps each menu item to the screen it opens and starts that screen with no extras; the layout
 * alone builds the main content.
 */
package callfilter.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

/** The start: the status screen over the settings, and a menu that opens the other screens. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An unknown item id returns from the whole method with the framework's answer. Only the
        // six listed ids start a screen and report the item as handled.
        val screen = when (item.itemId) {
            R.id.menuHelpPrivacy -> HelpPrivacy::class.java
            R.id.menuHelpUs -> HelpUsActivity::class.java
            R.id.menuDisableSecurity -> DisableSecurityActivity::class.java
            R.id.menuPassiveMode -> PassiveModeActivity::class.java
            R.id.menuDbUpdateSet -> DbUpdateSetActivity::class.java
            R.id.menuUnsafeSettings -> UnsafeSettings::class.java
            else -> return super.onOptionsItemSelected(item)
        }
        startActivity(Intent(this, screen))
        return true
    }
}
