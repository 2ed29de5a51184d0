/*
 * Receives PRDownloader's callbacks for one update download. An error releases
 * RunFlags.updateRunning so a later job can start. Completion hands all paths and state to
 * DownloadCompleteAction in a GlobalScope coroutine, so unzipping runs on a background dispatcher
 * thread rather than the callback's thread.
 */
package callfilter.app.services

import android.content.Context
import com.downloader.Error
import com.downloader.OnDownloadListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ConnectionChecker

class DownloadListener(
    val context: Context,
    val dataFolder: String,
    val cacheDirPath: String,
    val tempName: String,
    val filesDirPath: String,
    val service: AutoUpdateService,
    val isOnline: Boolean,
    val checker: ConnectionChecker
) : OnDownloadListener {
    override fun onError(error: Error?) {
        RunFlags.updateRunning = false
    }

    override fun onDownloadComplete() {
        GlobalScope.launch {
            DownloadCompleteAction(
                context,
                dataFolder,
                cacheDirPath,
                tempName,
                filesDirPath,
                service,
                isOnline,
                checker
            ).complete()

        }
    }
}
