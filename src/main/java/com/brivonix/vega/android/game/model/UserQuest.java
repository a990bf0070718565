/*
 * Pairs a quest id with an int type code, both 0 until set, with setters that accept any value.
 */
package com.brivonix.vega.android.game.model;

/**
 * A quest of the user, as listed on the player info card.
 */
public class UserQuest extends ModelObject {
    protected int id;
    protected int type;

    public UserQuest() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
