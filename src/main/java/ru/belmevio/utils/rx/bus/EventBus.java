/*
 * Broadcasts any object to every current subscriber through a PublishSubject, so subscribers
 * receive only events posted after they subscribe.
 */
package ru.belmevio.utils.rx.bus;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public final class EventBus {

	private final PublishSubject<Object> subject = PublishSubject.create();

	public Observable<Object> toObservable() {
		return subject;
	}

	public void post(Object tag) {
		subject.onNext(tag);
	}

	/**
	 * When called off the main thread, the event is handed to a main-looper Handler and arrives
	 * later; on the main thread it is delivered at once.
	 */
	public void postOnMain(final Object tag) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					subject.onNext(tag);
				}
			});
		} else {
			subject.onNext(tag);
		}
	}
}
