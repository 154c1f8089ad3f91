/*
 * Gives a DisposableObserver with empty onNext, onError and onComplete handlers, so subclasses
 * override only the events they handle.
 */
package ru.belmevio.utils.rx;

import io.reactivex.observers.DisposableObserver;

public class ObserverCallback<T> extends DisposableObserver<T> {

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onNext(T t) {

	}

	@Override
	public void onError(Throwable e) {

	}

	@Override
	public void onComplete() {

	}
}
