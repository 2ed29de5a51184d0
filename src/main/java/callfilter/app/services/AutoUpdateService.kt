/*
 * Runs as a scheduled job that downloads a fresh data archive when no update is already running.
 * RunFlags.updateRunning is shared with DownloadListener and DownloadCompleteAction and guards
 * against overlapping runs. The connectivity check and the subscription preference choose the
 * archive and the local folder name. Subscribers also sync their subscription before the download.
 * The archive goes to a randomly named cache file, with progress passed to
 * DownloadProgressListener and completion to DownloadListener, which unpacks it through
 * DownloadCompleteAction.
 */
package callfilter.app.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.os.Build
import callfilter.app.R
import com.downloader.PRDownloader
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ConnectionChecker
import util.SubscriptionSync

class AutoUpdateService: JobService() {

    companion object {
        const val DEFAULT_JOB_ID = 0
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * Returning true tells JobScheduler that work continues after this method returns, and each
     * path ends the job through jobFinished.
     */
    override fun onStartJob(params: JobParameters?): Boolean {

        // updateRunning blocks overlapping runs. It is cleared after the download starts, on
        // download error and after unpacking.
        if(!RunFlags.updateRunning)
        {
            RunFlags.updateRunning = true

            val context = applicationContext

            val connChecker = ConnectionChecker(context)
            val isOnline = connChecker.isOnline()

            var dbFileName = ""
            var dbFileLocal = ""

            if (isOnline) {
                val settingPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)

                // A missing isSubscribed preference counts as false and selects the non-subscriber
                // archive.
                dbFileName = if(settingPreferences?.getBoolean("isSubscribed", false) == true) {
                    "https://updates.example/mainpremium.zip"
                }
                else {
                    "https://updates.example/iidata6.zip"
                }

                // The folder name travels to DownloadCompleteAction, which unpacks into filesDir
                // under it: zzdata when online, dddata otherwise.
                dbFileLocal = "zzdata"
            }
            else {
                val settingPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)

                dbFileName = if(settingPreferences?.getBoolean("isSubscribed", false) == true) {
                    "https://updates.example/deltapremium.zip"
                }
                else {
                    "https://updates.example/dddata.zip"
                }

                dbFileLocal = "dddata"
            }

            // The range is inclusive, so there are 10001 possible names, for example tempData4821.
            val random = (0..10000).random()
            val tempFileName = "tempData$random"

            // The trailing slash matters because DownloadCompleteAction joins cacheDirPath and the
            // temp name with no separator.
            val cachePath = "${context.cacheDir}/"

            val filePath = context.filesDir.toString()

            val syncSubscriptions = SubscriptionSync(applicationContext)

            // The sync runs on the thread that called onStartJob, before the coroutine starts.
            if(applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false)){
                val settingPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)

                val token = settingPreferences.getString("token", "").orEmpty()
                val order = settingPreferences.getString("order", "").orEmpty()

                syncSubscriptions.sync(1, token, order)
            }

            GlobalScope.launch {

                val downloadStatus = getString(R.string.sAutoUpdateLoading)
                val downloadOf = getString(R.string.sAutoUpdateOf)
                val downloadKBytes = getString(R.string.sAutoUpdateKbytes)

                val buildNumber = 1075

                // Locale language and country joined with a dash, for example "en-US"; an empty
                // country leaves "en-".
                val langCode = Locale.getDefault().language + "-" + Locale.getDefault().country ?: "nn"

                val key = context.getSharedPreferences("Security", Context.MODE_PRIVATE)?.getString("key", "") ?: ""

                // Yields, for example, "CallFilter 1075 <key>--en-US (brand model, API 33)", with
                // the key empty if the Security preferences have none.
                val useragent  = "CallFilter $buildNumber $key--$langCode (${Build.BRAND} ${Build.MODEL}, API ${Build.VERSION.SDK_INT})"

                PRDownloader.download(dbFileName, cachePath, tempFileName)
                    .setUserAgent(useragent)
                    .build()
                    .setOnStartOrResumeListener { }
                    .setOnPauseListener { }
                    .setOnProgressListener(DownloadProgressListener(downloadStatus, downloadOf, downloadKBytes))
                    .start(
                        DownloadListener(
                            context,
                            dbFileLocal,
                            cachePath,
                            tempFileName,
                            filePath,
                            this@AutoUpdateService,
                            isOnline,
                            connChecker
                        )
                    )

                // Runs once the download has been handed to PRDownloader; false means JobScheduler
                // does not reschedule this job.
                RunFlags.updateRunning = false
                jobFinished(params, false)
            }
        }
        else {
            // A run is already active, so the job ends at once with true to have JobScheduler
            // retry it later.
            jobFinished(params, true)
        }


        return true
    }

    /**
     * False means a job stopped by the system is not rescheduled.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
