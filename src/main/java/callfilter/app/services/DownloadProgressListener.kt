/*
 * Turns download progress into a whole percentage and kilobyte counts.
 */
package callfilter.app.services

import com.downloader.OnProgressListener
import com.downloader.Progress

class DownloadProgressListener(
    downloadStatus: String,
    downloadOf: String,
    downloadKBytes: String
)
    : OnProgressListener {
    override fun onProgress(progress: Progress?) {
        // Multiplying before dividing keeps precision: 512000 of 1024000 bytes gives 50 percent,
        // then 500 of 1000 KB.
        val progressPercent: Long = 100 * progress!!.currentBytes / progress.totalBytes

        val progressDisplay: Long = progress.currentBytes / 1024

        val progressTotal: Long = progress.totalBytes / 1024
    }
}
