/*
 * Gives a DisposableSingleObserver with empty success and error handlers, for subclasses to
 * override selectively.
 */
package ru.belmevio.utils.rx;

import io.reactivex.observers.DisposableSingleObserver;

public class SingleCallback<T> extends DisposableSingleObserver<T> {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(T t) {

	}

	@Override
	public void onError(Throwable error) {

	}
}
