/*
 * Registers one persisted JobScheduler job that runs NetworkStateChangeJob when any network is
 * available, and logs an error when the scheduler service is missing.
 */
package ru.belmevio.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import ru.belmevio.receiver.network.NetworkStateChangeJob;

public class NetworkJobScheduler {

    public static void scheduleNetworkJob(Context context) {
        Context appContext = context.getApplicationContext();
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            int NET_JOB_ID = 1000;
            // The old job with the same id is cancelled first, so repeated calls replace the
            // pending job rather than add to it.
            scheduler.cancel(NET_JOB_ID);
            // setPersisted(true) keeps the job scheduled across device reboots, and
            // NETWORK_TYPE_ANY lets it run on any connection.
            JobInfo jobInfo = new JobInfo.Builder(NET_JOB_ID, new ComponentName(appContext, NetworkStateChangeJob.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setBackoffCriteria(0, 0)
                    .setPersisted(true)
                    .build();
            scheduler.schedule(jobInfo);
        } else {
            Logger.logError("-------------------- jobscheduler service is not available");
        }
    }
}
