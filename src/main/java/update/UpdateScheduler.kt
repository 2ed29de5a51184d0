/*
 * Builds one periodic job under AutoUpdateService.DEFAULT_JOB_ID that runs on any network, and
 * cancels by that same id, so there is at most one such job.
 */
package update

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import callfilter.app.services.AutoUpdateService

/** Schedules and cancels the periodic database update job. */
object UpdateScheduler {
    @JvmStatic
    fun schedule(context: Context, intervalMillis: Long) {
        val job = JobInfo.Builder(AutoUpdateService.DEFAULT_JOB_ID, ComponentName(context, AutoUpdateService::class.java))
            .setPeriodic(intervalMillis)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()
        // Scheduling with an id that is already pending replaces that job, so a new interval takes
        // the place of the old one.
        scheduler(context).schedule(job)
    }

    @JvmStatic
    fun cancel(context: Context) {
        scheduler(context).cancel(AutoUpdateService.DEFAULT_JOB_ID)
    }

    private fun scheduler(context: Context) = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
}
