/*
 * Pairs an item id with a count as two ints, both 0 until set; the setters accept any value, a
 * zero or negative count included.
 */
package com.brivonix.vega.android.game.model;

/**
 * An item of the user's collection: the item id and how many of it the user has.
 */
public class UserItem extends ModelObject {
    protected int id;
    protected int count;

    public UserItem() {
    }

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
}
