/*
 * Gives a DisposableCompletableObserver whose handlers do nothing, so subclasses override only the
 * events they need.
 */
package ru.belmevio.utils.rx;

import io.reactivex.observers.DisposableCompletableObserver;

public class CompletableCallback extends DisposableCompletableObserver {

	@Override
	public void onComplete() {

	}

	@Override
	public void onError(Throwable e) {

	}
}
