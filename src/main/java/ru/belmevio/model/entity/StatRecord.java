/*
 * Deprecated Realm-stored record holding a user id, name, integer type and double rate. The public
 * no-argument constructor lets Realm create instances. userId has a getter but no setter here, so
 * this class never assigns it.
 */
package ru.belmevio.model.entity;

import io.realm.RealmObject;

@Deprecated
public class StatRecord extends RealmObject {
    private double  rate;
    private int     type;
    private int     userId;
    private String  name;

    public StatRecord() {
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
