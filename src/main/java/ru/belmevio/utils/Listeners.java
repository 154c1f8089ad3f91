/*
 * Keeps a list of listeners of type L and runs a given action on each one.
 */
package ru.belmevio.utils;

import java.util.ArrayList;
import java.util.List;

public class Listeners<L> {

    private List<L> listeners = new ArrayList<>();

    public void addListener(L l) {
        listeners.add(l);
    }

    public void notifyListeners(ListenerAction<L> action) {
        // Iterates over a copy, so a listener that adds or removes listeners during the call
        // causes no ConcurrentModificationException. The change applies from the next notify.
        List<L> listeners = new ArrayList<>(this.listeners);
        for (L listener : listeners) {
            action.invoke(listener);
        }
    }

    public void removeListener(L l) {
        listeners.remove(l);
    }

    public interface ListenerAction<Listener> {
        void invoke(Listener listener);
    }
}
