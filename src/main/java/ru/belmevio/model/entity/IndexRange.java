/*
 * Deprecated Realm record holding six int slots, first through sixth, each with a setter and
 * getter that only assign and read, and all starting at the -1 marker set in the constructor.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

@Deprecated
public class IndexRange extends RealmObject {
    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;
    private int sixth;

    public IndexRange() {
        // Only a Realm-generated proxy passes this check and receives its object context; new
        // IndexRange() skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // All six fields start at -1 instead of the int default 0, so -1 marks an unset slot and 0
        // stays a valid value: new IndexRange().getFirst() returns -1.
        setFirst(-1);
        setSecond(-1);
        setThird(-1);
        setFourth(-1);
        setFifth(-1);
        setSixth(-1);
    }

    /**
     * No range check here: any int is stored, so passing -1 marks a slot unset again.
     */
    public void setFirst(int first) {
        this.first = first;
    }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getThird() {
        return third;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFifth(int fifth) {
        this.fifth = fifth;
    }

    public int getFifth() {
        return fifth;
    }

    public void setSixth(int sixth) {
        this.sixth = sixth;
    }

    public int getSixth() {
        return sixth;
    }
}
