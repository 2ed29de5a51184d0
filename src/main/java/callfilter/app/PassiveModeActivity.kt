/*
 * Shows whether passive mode can run and offers a grant button and a help button. The status text
 * is worked out at creation and again whenever an activity result or a permission answer comes
 * back under the expected request code.
 */
package callfilter.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener

/** Passive mode needs the overlay and phone state permissions: asks for them and shows whether it is ready. */
class PassiveModeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passive_mode)
        findViewById<View>(R.id.buttonGrant).setOnClickListener(MultiClickListener(6, this))
        findViewById<View>(R.id.buttonHelp).setOnClickListener(HelpClickListener(6, this))
        updateStatus()
    }

    fun updateStatus() {
        // Ready needs both the overlay right and READ_PHONE_STATE; if either one is missing, the
        // not-ready text shows.
        val ready = Settings.canDrawOverlays(this) &&
            checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        findViewById<TextView>(R.id.statusText).setText(if (ready) R.string.sPassiveReady else R.string.sPassiveNotReady)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 68 refreshes the text; a result started under any other code leaves it
        // as it was.
        if (requestCode == 68) updateStatus()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers follow the same rule with code 67. The grant results are not read,
        // because updateStatus checks the live state instead.
        if (requestCode == 67) updateStatus()
    }
}
