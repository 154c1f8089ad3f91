/*
 * Gives a DisposableSubscriber with empty handlers; super.onStart keeps the default request of an
 * unbounded number of items.
 */
package ru.belmevio.utils.rx;

import io.reactivex.subscribers.DisposableSubscriber;

public class SubscriberCallback<T> extends DisposableSubscriber<T> {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onNext(T t) {

	}

	@Override
	public void onError(Throwable t) {

	}

	@Override
	public void onComplete() {

	}
}
