/*
 * Plain bean pairing an int item id with the count the user holds, with public fields and matching
 * accessors.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * An item of the user's collection: item id and how many the user has.
 */
public class MsgUserItem extends TransferObject {
    public int id;
    public int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "MsgUserItem{" +
                "id=" + id +
                ", count=" + count +
                '}';
    }
}
