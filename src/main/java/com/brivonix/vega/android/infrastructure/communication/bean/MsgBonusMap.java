/*
 * Holds two parallel int arrays in which bonusTypes[i] gives the kind of reward at index i and
 * bonusAmounts[i] gives its amount. TYPE_CHIPS and TYPE_GOLD are the type codes this class
 * defines. The constructor and setters store the caller's arrays directly, and the getters hand
 * them back, so outside changes show through.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public class MsgBonusMap extends TransferObject {

    public static final int TYPE_CHIPS = 1;
    public static final int TYPE_GOLD = 2;

    private int[] bonusAmounts;
    private int[] bonusTypes;

    public MsgBonusMap() {

    }

    public MsgBonusMap(final int[] bonusAmounts, final int[] bonusTypes) {
        this.bonusAmounts = bonusAmounts;
        this.bonusTypes = bonusTypes;
    }

    public int[] getBonusAmounts() {
        return bonusAmounts;
    }

    public void setBonusAmounts(final int[] bonusAmounts) {
        this.bonusAmounts = bonusAmounts;
    }

    public int[] getBonusTypes() {
        return bonusTypes;
    }

    public void setBonusTypes(final int[] bonusTypes) {
        this.bonusTypes = bonusTypes;
    }

    @Override
    public String toString() {
        // Prints one type=amount entry per index up to the longer array, counting a null array as
        // length zero, and prints ?? wherever one array runs short. For example, types {1, 2} with
        // amounts {500} print MsgBonusMap{1=500, 2=??, }.
        StringBuilder sb = new StringBuilder("MsgBonusMap{");
        int len;
        if (bonusAmounts == null) {
            if (bonusTypes == null) {
                len = 0;
            } else {
                len = bonusTypes.length;
            }
        } else if (bonusTypes == null) {
            len = bonusAmounts.length;
        } else {
            len = Math.max(bonusAmounts.length, bonusTypes.length);
        }
        for (int i = 0; i < len; i++) {
            if (bonusTypes != null && i < bonusTypes.length) {
                sb.append(bonusTypes[i]);
            } else {
                sb.append("??");
            }
            sb.append("=");
            if (bonusAmounts != null && i < bonusAmounts.length) {
                sb.append(bonusAmounts[i]);
            } else {
                sb.append("??");
            }
            sb.append(", ");
        }
        sb.append("}");
        return sb.toString();
    }
}
