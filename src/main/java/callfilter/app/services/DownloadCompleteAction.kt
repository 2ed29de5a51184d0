/*
 * Finishes an update after the archive has downloaded. It unzips the cached archive into the data
 * folder, deletes the temporary file and reads the record count from ccounter.dat. A count of zero
 * goes to EmptyDatabaseHandler. It then releases RunFlags.updateRunning and stores the size and
 * update time in the Main preferences.
 */
package callfilter.app.services

import android.content.Context
import callfilter.app.R
import crash.CrashReporter
import database.EmptyDatabaseHandler
import network.ConnectionChecker
import util.ZipUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DownloadCompleteAction(
    val context: Context?,
    val dataFolder: String,
    val cacheDirPath: String,
    val tempName: String,
    val filesDirPath: String,
    val service: Context,
    val isOnline: Boolean,
    val checker: ConnectionChecker
) {
    fun complete() {
        // The folder must exist before ZipUtils writes into it.
        if(!File(context?.filesDir, dataFolder).exists()) {
            File(context?.filesDir, dataFolder).mkdirs()
        }

        // A corrupt or truncated archive is reported and the run flag released, so later updates
        // can start.
        try {
            ZipUtils.unzip(
            cacheDirPath,
            tempName,
            "${context?.filesDir}/$dataFolder/"
            )
        } catch (e : Exception) {
            CrashReporter.getInstance().report(e)
            RunFlags.updateRunning = false
            return
        }

        // This join relies on cacheDirPath ending in "/", as AutoUpdateService passes it.
        val tempPath = cacheDirPath + tempName

        val tempFile = File(tempPath)

        if(tempFile.exists()) tempFile.delete()

        // ccounter.dat must hold only digits: text like "1234\n" makes toInt throw, and the size
        // falls back to 0.
        val dbSize = try {
            val sizeFilePath = filesDirPath + "/" + dataFolder + "/" + "ccounter.dat"

            val sizeFile = File(sizeFilePath)

            sizeFile.readText(Charsets.UTF_8).toInt()
        } catch (e : Exception) {
            CrashReporter.getInstance().report(e)
            0
        }

        // context!! throws when context is null, and that happens only on this zero-size path.
        if(dbSize == 0) EmptyDatabaseHandler(context!!).handle()

        // The flag is released before the preferences are written, so a new job may start while
        // they are saved.
        RunFlags.updateRunning = false

        val updateStatusPrefsEditor = service.applicationContext
            .getSharedPreferences("Main", Context.MODE_PRIVATE)
            ?.edit()

        updateStatusPrefsEditor?.putInt("dbSize", dbSize)

        val simpleDateFormat = SimpleDateFormat(service.getString(R.string.dateTimeFormat), Locale.getDefault())
        val currentDateAndTime = simpleDateFormat.format(Date())

        updateStatusPrefsEditor?.putString("dbUpdateDate", currentDateAndTime)
        updateStatusPrefsEditor?.putLong("dbUpdateTimestamp", System.currentTimeMillis())

        updateStatusPrefsEditor?.apply()

        if(isOnline) {
            // Seconds, unlike dbUpdateTimestamp, which is stored in milliseconds: 1700000000123 ms
            // becomes 1700000000.
            val currentTimeInSeconds = System.currentTimeMillis() / 1000

            val editor = checker.context
                .getSharedPreferences("Main", Context.MODE_PRIVATE)
                .edit()

            editor?.putLong("MainUpdateTime", currentTimeInSeconds)

            editor.apply()
        }
    }
}
