/*
 * Stores SubscriptionServer's answer as isSubscribed, writing false over true as readily as the
 * reverse. SettingsFragment reads that flag to pick the update interval.
 */
package util

import android.content.Context
import billing.SubscriptionServer

/** Asks the subscription server whether a purchase is active and stores the answer. */
class SubscriptionSync(private val context: Context) {
    fun sync(product: Int, token: String, order: String) {
        val active = SubscriptionServer.isActive(product, token, order)
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putBoolean("isSubscribed", active)
            .apply()
    }
}
