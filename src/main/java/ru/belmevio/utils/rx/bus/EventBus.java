package ru.belmevio.utils.rx.bus;

import android.os.Handler;
import android.os.Looper;

import io.a.l;

public final class EventBus {

	private final io.a.i.a_2<Object> subject = io.a.i.a_2.c();

	public l<Object> observe() {
		return subject;
	}

	public void post2(Object tag) {
		subject.c_(tag);
	}

	/**
	 * Emits synchronously on the main thread; from other threads the emission is posted and
	 * happens later.
	 */
	public void postOnMain(final Object tag) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					subject.c_(tag);
				}
			});
		} else {
			subject.c_(tag);
		}
	}
}
