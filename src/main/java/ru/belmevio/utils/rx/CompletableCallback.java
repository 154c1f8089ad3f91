package ru.belmevio.utils.rx;

/**
 * Both callbacks are empty, so subclasses override only what they need.
 */
public class CompletableCallback extends io.a.f.a_2 {

	@Override
	public void u_() {

	}

	@Override
	public void a(Throwable e) {

	}
}
