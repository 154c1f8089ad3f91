/*
 * Mutable holder for two values of independent types. Both start as null, and each setter returns
 * this so calls can be chained.
 */
package ru.belmevio.utils.types;

public class Pair<T1, T2> {
    private T1 first = null;
    private T2 second = null;

    public T1 getFirst() {
        return first;
    }

    public Pair setFirst(T1 first) {
        this.first = first;
        return this;
    }

    public T2 getSecond() {
        return second;
    }

    public Pair setSecond(T2 second) {
        this.second = second;
        return this;
    }
}
