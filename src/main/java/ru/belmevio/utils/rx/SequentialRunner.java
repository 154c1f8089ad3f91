/*
 * Runs queued Single tasks one at a time. Each task is subscribed on the io scheduler, and its
 * result is delivered on the main thread. Only then is the task removed from the queue and the
 * next one started, after an optional delay in milliseconds. The queue is read and changed from
 * these main-thread callbacks. start begins the chain when nothing is running, and the listener
 * hears each success and the point where the queue is empty.
 */
package ru.belmevio.utils.rx;

import android.os.Handler;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.utils.Logger;

public class SequentialRunner<T> {

	public interface Listener {

		void onItemDone();

		void onQueueEmpty();
	}

	private final List<Single<T>> queue = new ArrayList<>();

	private Listener listener;
	private final int delay;

	private volatile boolean accepting = true;
	private volatile boolean running = false;

	private CompositeDisposable disposables = new CompositeDisposable();

	public SequentialRunner() {
		this(0);
	}

	public SequentialRunner(int delay) {
		this.delay = delay;
	}

	/**
	 * While a chain is running this does nothing. Items enqueued meanwhile are still picked up,
	 * because runNext rereads the queue after each item.
	 */
	public SequentialRunner<T> start() {
		if (!running) {
			runNext();
		}
		return this;
	}

	private void runNext() {
		if (queue.size() > 0) {
			running = true;

			// The head item stays in the queue while it runs and is removed by reference only when
			// it finishes.
			final Single<T> item = queue.get(0);

			disposables.add(
					item.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(new SingleCallback<T>() {
								@Override
								public void onSuccess(final T t) {
									Logger.logInfo("-------------------- onSuccess");

									queue.remove(item);
									if (listener != null) listener.onItemDone();

									if (delay > 0) {
										// The Handler binds to the current thread's looper, which
										// here is the main looper because of observeOn.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												runNext();
											}
										}, delay);
									} else {
										runNext();
									}
								}

								@Override
								public void onError(Throwable error) {
									// A failure drops the item without calling onItemDone, so the
									// listener counts only successes, but the chain still moves
									// on.
									Logger.logError("-------------------- onError: " + error);
									queue.remove(item);

									if (delay > 0) {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												runNext();
											}
										}, delay);
									} else {
										runNext();
									}
								}
							})
			);
		} else {
			// With the queue empty the chain ends. Finished subscriptions are cleared and running
			// is reset, so a later start can begin again.
			disposables.clear();

			running = false;
			if (listener != null) listener.onQueueEmpty();
		}
	}

	public SequentialRunner<T> enqueue(Single<T> observable) {
		if (accepting) {
			queue.add(observable);
		}
		return this;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
