package ru.belmevio.utils.rx;

import android.os.Handler;

import io.a.r;

import java.util.ArrayList;
import java.util.List;

import ru.belmevio.utils.Logger;

/**
 * Runs queued items one at a time; each starts only after the previous one succeeds or fails.
 */
public class SequentialRunner<T> {

	public interface Listener {

		void onItemDone();

		void onQueueEmpty();
	}

	private final List<r<T>> queue = new ArrayList<>();

	private Listener listener;
	private final int delay;

	private volatile boolean accepting = true;
	private volatile boolean running = false;

	private io.a.b.a_2 disposables = new io.a.b.a_2();

	public SequentialRunner() {
		this(0);
	}

	public SequentialRunner(int delay) {
		this.delay = delay;
	}

	/**
	 * Does nothing while running; on an empty queue it reports onQueueEmpty immediately.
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

			final r<T> item = queue.get(0);

			disposables.a(
					item.b(io.a.h.a_2.b()).a(io.a.a.b.a_2.a())
							.c(new SingleCallback<T>() {
								@Override
								public void a(final T t) {
									Logger.logInfo("-------------------- onSuccess");

									queue.remove(item);
									if (listener != null) listener.onItemDone();

									if (delay > 0) {
										// new Handler() needs a Looper on this callback's thread;
										// delay is in milliseconds.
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
								public void a(Throwable error) {
									Logger.logError("-------------------- onError: " + error);
									// Failures drop the item too, but without calling onItemDone.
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
			disposables.a();

			// Items enqueued from here on wait for another start() call.
			running = false;
			if (listener != null) listener.onQueueEmpty();
		}
	}

	public SequentialRunner<T> enqueue(r<T> observable) {
		if (accepting) {
			queue.add(observable);
		}
		return this;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
