/*
 * Prefills the number from the phone extra and lets the user edit it and a name. On save it stores
 * them as a rule and closes.
 */
package callfilter.app.ui.bwlist

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import callfilter.app.R
import rules.PhoneRule
import rules.RuleStore

/** Adds a number with a name to the list of the given type. */
class addBWActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bw)
        val phone = findViewById<EditText>(R.id.phoneEdit)
        val name = findViewById<EditText>(R.id.nameEdit)
        phone.setText(intent.getStringExtra("phone"))
        findViewById<View>(R.id.buttonSave).setOnClickListener {
            // type defaults to 1 when the extra is absent. The rule carries no reason, and a
            // number already stored is replaced.
            val rule = PhoneRule(phone.text.toString(), intent.getIntExtra("type", 1), name.text.toString(), null)
            RuleStore(applicationContext).add(rule, applicationContext)
            finish()
        }
    }
}
