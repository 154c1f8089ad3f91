package ru.belmevio.utils.rx;

/**
 * All callbacks are empty; subclasses override just the ones they use.
 */
public class SubscriberCallback<T> extends io.a.j.a_2<T> {

	@Override
	protected void b() {
		super.b();
	}

	@Override
	public void b_(T t) {

	}

	@Override
	public void a(Throwable t) {

	}

	@Override
	public void x_() {

	}
}
