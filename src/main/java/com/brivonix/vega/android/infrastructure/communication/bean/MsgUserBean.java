/*
 * Extends MsgRatingUserBean with gold, exp and levelExp amounts, free-text notes and a boolean
 * named frod, each reached through a getter and a setter.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Расширенное сообщение с данными о игроке.
 */
public class MsgUserBean extends MsgRatingUserBean {
    public long gold;
    public long exp;
    /**
     * exp and levelExp are separate longs; nothing here compares them or derives level progress
     * from them.
     */
    public long levelExp;
    public String notes;
    public boolean frod;


    public long getGold() {
        return gold;
    }

    public void setGold(final long gold) {
        this.gold = gold;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(final long exp) {
        this.exp = exp;
    }

    public long getLevelExp() {
        return levelExp;
    }

    public void setLevelExp(final long levelExp) {
        this.levelExp = levelExp;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setFrod(boolean frod) {
        this.frod = frod;
    }

    public boolean isFrod() {
        return frod;
    }

    /**
     * Prints MsgRatingUserBean's text first, then these fields, and quotes notes, so a null shows
     * as notes='null'.
     */
    @Override
    public String toString() {
        return "MsgUserBean{" +
                super.toString() +
                "gold=" + gold +
                ", exp=" + exp +
                ", levelExp=" + levelExp +
                ", notes='" + notes + '\'' +
                ", frod=" + frod +
                '}';
    }
}
