package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Accessor letters are shifted: a(int) writes first but b() reads it, and h() reads sixth.
 */
@Deprecated
public class IndexRange extends RealmObject implements io.realm.p {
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

    @Override
    public void a(int first) {
        this.first = first;
    }

    @Override
    public int b() {
        return first;
    }

    @Override
    public void b(int second) {
        this.second = second;
    }

    @Override
    public int c() {
        return second;
    }

    @Override
    public void c(int third) {
        this.third = third;
    }

    @Override
    public int d() {
        return third;
    }

    @Override
    public void d(int fourth) {
        this.fourth = fourth;
    }

    @Override
    public int e() {
        return fourth;
    }

    @Override
    public void e(int fifth) {
        this.fifth = fifth;
    }

    @Override
    public int f() {
        return fifth;
    }

    @Override
    public void f(int sixth) {
        this.sixth = sixth;
    }

    @Override
    public int h() {
        return sixth;
    }
}
