/*
 * Holds a player's profile and balances: nick, avatar, chips, gold, level and experience values,
 * VIP days left, user id, gift, notes and a frod flag. Every field is volatile, so a value written
 * on one thread is visible to readers on others. Only accessors and toString are present; no value
 * is checked or derived.
 */
package com.brivonix.vega.android.game.model;

public class User extends ModelObject {
    protected volatile String nick;
    protected volatile String avatar;
    protected volatile long chips;
    protected volatile int level;
    protected volatile int vipDaysLeft;
    protected volatile long userId;
    /**
     * Boxed, so it can be null, unlike the other numeric fields that default to 0.
     */
    protected volatile Integer gift;
    protected volatile long gold;
    protected volatile long exp;
    protected volatile long levelExp;
    protected volatile String notes;
    protected volatile boolean frod;

    public User() {
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getChips() {
        return chips;
    }

    public void setChips(long chips) {
        this.chips = chips;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVipDaysLeft() {
        return vipDaysLeft;
    }

    public void setVipDaysLeft(int vipDaysLeft) {
        this.vipDaysLeft = vipDaysLeft;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getGift() {
        return gift;
    }

    public void setGift(Integer gift) {
        this.gift = gift;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getLevelExp() {
        return levelExp;
    }

    public void setLevelExp(long levelExp) {
        this.levelExp = levelExp;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setFrod(boolean frod) {
        this.frod = frod;
    }

    public boolean isFrod() {
        return frod;
    }

    /**
     * Prints every field; levelExp appears under the label levelExmp, so searches in logged output
     * must use that label.
     */
    @Override
    public String toString() {
        return "User{" +
                "nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", chips=" + chips +
                ", level=" + level +
                ", vipDaysLeft=" + vipDaysLeft +
                ", userId=" + userId +
                ", gift=" + gift +
                ", gold=" + gold +
                ", exp=" + exp +
                ", levelExmp=" + levelExp +
                ", notes='" + notes + '\'' +
                ", frod=" + frod +
                '}';
    }
}
