/*
 * isOnline is true only when an active network is connected and not metered; with no active
 * network it gives false.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device is on an unmetered connection (Wi-Fi), where the full database archive
 * is fetched; otherwise the delta is.
 */
class ConnectionChecker(val context: Context) {
    fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true && !manager.isActiveNetworkMetered
    }
}
