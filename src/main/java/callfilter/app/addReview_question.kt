/*
 * Shows the caller's number from the phone extra and wires its single button to
 * ActionClickListener with the number 6 and this activity; nothing is stored here.
 */
package callfilter.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.listeners.ActionClickListener

/** Asks about a caller's number; its button leads to the positive review. */
class addReview_question : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_question)
        findViewById<TextView>(R.id.phoneText).text = intent.getStringExtra("phone")
        findViewById<View>(R.id.buttonPositive).setOnClickListener(ActionClickListener(6, this))
    }
}
