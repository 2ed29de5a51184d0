/*
 * Creates the status binding, wires its three buttons to listeners built with this fragment, and
 * fills the status line from the Main preferences. While a download runs, StatusUpdateDownload
 * writes into the same binding.
 */
package callfilter.app.ui.status

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.listeners.ActionClickListener
import app.listeners.HelpClickListener
import app.listeners.MultiClickListener
import callfilter.app.R
import callfilter.app.databinding.FragmentStatusBinding

/** The database status, its update button and two info buttons. */
class StatusFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentStatusBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.updateButton.setOnClickListener(MultiClickListener(9, this))
        binding.defaultAppHelpButton.setOnClickListener(HelpClickListener(9, this))
        binding.dataSaverButton.setOnClickListener(ActionClickListener(7, this))
        showStatus()
    }

    /** Shows the last recorded database update, when there is one. */
    fun showStatus() {
        // A detached fragment has no context, so the call does nothing rather than fail.
        val main = context?.getSharedPreferences("Main", Context.MODE_PRIVATE) ?: return
        // With no recorded date the layout's text stays as it is. dbSize falls back to 0, so a
        // date without a size shows 0.
        val date = main.getString("dbUpdateDate", null) ?: return
        binding.statusText.text = getString(R.string.sStatusDb, date, main.getInt("dbSize", 0))
    }
}
