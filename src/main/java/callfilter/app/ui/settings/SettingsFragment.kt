/*
 * Binds the switch to the autoUpdate preference and turns each toggle into scheduling or
 * cancelling the periodic update job through UpdateScheduler.
 */
package callfilter.app.ui.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.listeners.CheckedChangeListener
import callfilter.app.R
import update.UpdateScheduler

/** The automatic update switch. */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val autoUpdate = view.findViewById<Switch>(R.id.autoUpdateSwitch)
        autoUpdate.isChecked = requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("autoUpdate", false)
        // Attached only after isChecked is restored, so showing the stored value neither
        // reschedules nor cancels the job.
        autoUpdate.setOnCheckedChangeListener(CheckedChangeListener(1, this))
    }

    /** Stores the choice; on, the update job runs every 8 hours, or every updateTime hours for a subscriber. */
    fun onSwitchChanged(checked: Boolean) {
        val settings = requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)
        settings.edit().putBoolean("autoUpdate", checked).apply()
        if (checked) {
            // updateTime defaults to 24 when a subscriber has none stored; a non-subscriber always
            // gets 8.
            val hours = if (settings.getBoolean("isSubscribed", false)) settings.getInt("updateTime", 24) else 8
            // hours * 60 * 60 stays an Int, then 1000L widens the product to Long. For example, 12
            // hours gives 43,200,000 ms.
            UpdateScheduler.schedule(requireContext(), hours * 60 * 60 * 1000L)
        } else {
            UpdateScheduler.cancel(requireContext())
        }
    }
}
