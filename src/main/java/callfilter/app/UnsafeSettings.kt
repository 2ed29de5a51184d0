/*
 * Keeps the unsafeMode preference and the switch in step: the switch starts from the stored value,
 * and each toggle writes back.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.widget.Switch
import app.listeners.CheckedChangeListener

/** The unsafe mode switch. */
class UnsafeSettings : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unsafe_settings)
        val unsafeMode = findViewById<Switch>(R.id.unsafeSwitch)
        unsafeMode.isChecked = getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("unsafeMode", false)
        // Attached only after isChecked is restored, so showing the stored value does not fire a
        // write.
        unsafeMode.setOnCheckedChangeListener(CheckedChangeListener(0, this))
    }

    fun onSwitchChanged(checked: Boolean) {
        getSharedPreferences("Settings", MODE_PRIVATE).edit().putBoolean("unsafeMode", checked).apply()
    }
}
