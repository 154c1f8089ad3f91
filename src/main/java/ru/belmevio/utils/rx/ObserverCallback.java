package ru.belmevio.utils.rx;

/**
 * Every callback is empty; subclasses override only those they need.
 */
public class ObserverCallback<T> extends io.a.f.b_2<T> {

	@Override
	protected void b() {
		super.b();
	}

	@Override
	public void c_(T t) {

	}

	@Override
	public void a(Throwable e) {

	}

	@Override
	public void v_() {

	}
}
