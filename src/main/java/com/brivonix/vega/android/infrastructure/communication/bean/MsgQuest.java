/*
 * Carries one quest's state: an id and a type code, chips, gold and gift rewards as ints, a
 * progress counter with its maximum, and two flags for whether the quest is active and whether no
 * further quests exist. All fields are public primitives with matching getters and setters, and
 * toString prints every one.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

/**
 * Сообщение при квесте.
 */
public class MsgQuest extends TransferObject {
    public int questId;
    public int questType;
    /**
     * Reward amounts are ints, so a value above 2147483647 cannot be held, and they read 0 when
     * unset.
     */
    public int chipsAmount;
    public int goldAmount;
    public int giftId;

    /**
     * counterMax and counterCurrent are set independently, and nothing here keeps counterCurrent
     * between 0 and counterMax or computes progress from them.
     */
    public int counterMax;
    public int counterCurrent;

    /**
     * Both flags are separate fields that may be set in any combination, and neither setter
     * changes the other.
     */
    public boolean questActive;
    public boolean noMoreQuests;

    public int getQuestId() {
        return questId;
    }

    public void setQuestId(int questId) {
        this.questId = questId;
    }

    public int getQuestType() {
        return questType;
    }

    public void setQuestType(int questType) {
        this.questType = questType;
    }

    public int getChipsAmount() {
        return chipsAmount;
    }

    public void setChipsAmount(int chipsAmount) {
        this.chipsAmount = chipsAmount;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getCounterMax() {
        return counterMax;
    }

    public void setCounterMax(int counterMax) {
        this.counterMax = counterMax;
    }

    public int getCounterCurrent() {
        return counterCurrent;
    }

    public void setCounterCurrent(int counterCurrent) {
        this.counterCurrent = counterCurrent;
    }

    public boolean isQuestActive() {
        return questActive;
    }

    public void setQuestActive(boolean questActive) {
        this.questActive = questActive;
    }

    public boolean isNoMoreQuests() {
        return noMoreQuests;
    }

    public void setNoMoreQuests(boolean noMoreQuests) {
        this.noMoreQuests = noMoreQuests;
    }

    @Override
    public String toString() {
        return "MsgQuest{" +
                "questId=" + questId +
                ", questType=" + questType +
                ", chipsAmount=" + chipsAmount +
                ", goldAmount=" + goldAmount +
                ", giftId=" + giftId +
                ", counterMax=" + counterMax +
                ", counterCurrent=" + counterCurrent +
                ", questActive=" + questActive +
                ", noMoreQuests=" + noMoreQuests +
                '}';
    }
}
