package ru.belmevio.utils.rx;

/**
 * Both callbacks are empty; subclasses override only the ones they need.
 */
public class SingleCallback<T> extends io.a.f.c_2<T> {

	@Override
	protected void b() {
		super.b();
	}

	@Override
	public void a(T t) {

	}

	@Override
	public void a(Throwable error) {

	}
}
