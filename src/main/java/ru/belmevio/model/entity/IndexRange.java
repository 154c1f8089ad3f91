package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Accessor letters are shifted: a(int) writes first but b() reads it, and h() reads sixth.
 */
@Deprecated
public class IndexRange extends RealmObject {
    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;
    private int sixth;

    public IndexRange() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // All six fields start at -1 instead of the int default 0, so -1 marks an unset slot and 0
        // stays a valid value: new IndexRange().b() returns -1.
        a(-1);
        b(-1);
        c(-1);
        d(-1);
        e(-1);
        f(-1);
    }

    public void a(int first) {
        this.first = first;
    }

    public int b() {
        return first;
    }

    public void b(int second) {
        this.second = second;
    }

    public int c() {
        return second;
    }

    public void c(int third) {
        this.third = third;
    }

    public int d() {
        return third;
    }

    public void d(int fourth) {
        this.fourth = fourth;
    }

    public int e() {
        return fourth;
    }

    public void e(int fifth) {
        this.fifth = fifth;
    }

    public int f() {
        return fifth;
    }

    public void f(int sixth) {
        this.sixth = sixth;
    }

    public int h() {
        return sixth;
    }
}
