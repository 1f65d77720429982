/*
 * Reports whether the device has a connected network, which postToShop checks before queueing a
 * request; a null active network counts as offline.
 */
package `in`.jaldenex.magicdie_ekvira.util

import android.content.Context
import android.net.ConnectivityManager

class ConnectionManager {

    /**
     * True when the system reports an active, connected network.
     */
    fun checkConnectivity(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
