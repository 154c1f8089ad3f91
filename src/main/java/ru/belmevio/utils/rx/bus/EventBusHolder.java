/*
 * Lazily creates one shared EventBus with double-checked locking; the volatile field makes the
 * created instance visible to all threads.
 */
package ru.belmevio.utils.rx.bus;

/**
 * Commonly used event bus
 */
public final class EventBusHolder {

	private static volatile EventBus instance;

	public static EventBus getInstance() {

		if (instance == null) {
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}

		return instance;
	}
}
