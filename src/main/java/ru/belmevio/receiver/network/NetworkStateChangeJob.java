/*
 * A scheduled job that posts an empty NullHolder event on the shared event bus, both when the
 * scheduler starts it and when the scheduler stops it.
 */
package ru.belmevio.receiver.network;

import android.app.job.JobParameters;
import android.app.job.JobService;

import ru.belmevio.model.holders.NullHolder;
import ru.belmevio.utils.rx.bus.EventBusHolder;

public class NetworkStateChangeJob extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		EventBusHolder.getInstance().post(new NullHolder());
		// True tells JobScheduler that the job is still running after this method returns.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		EventBusHolder.getInstance().post(new NullHolder());
		// True asks JobScheduler to reschedule the job.
		return true;
	}
}
