/*
 * Lists chip denominations from 1 to 1000000000, each with its amount and a smallStack flag. The
 * flag is true only for ONE through THOUSAND.
 */
package com.brivonix.vega.android.game;

public enum Chip
{
    ONE(1, true),
    FIVE(5, true),
    TWENTY_FIVE(25, true),
    HUNDRED(100, true),
    FIVE_HUNDRED(500, true),
    THOUSAND(1000, true),
    TEN_THOUSAND(10000, false),
    TWENTY_FIVE_THOUSAND(25000, false),
    FIFTY_THOUSAND(50000, false),
    HUNDRED_THOUSAND(100000, false),
    FIVE_HUNDRED_THOUSAND(500000, false),
    MILLION(1000000, false),
    FIVE_MILLION(5000000, false),
    TEN_MILLION(10000000, false),
    FIFTY_MILLION(50000000, false),
    HUNDRED_MILLION(100000000, false),
    FIVE_HUNDRED_MILLION(500000000, false),
    BILLION(1000000000, false);

    /**
     * Scans values() in order for an exact amount. Amounts are distinct, so at most one matches:
     * 25 gives TWENTY_FIVE, while 30 or 0 gives null.
     */
    public static Chip valueByAmount(long amount)
    {
        final Chip result;
        Chip cand = null;

        for (Chip chip : values())
        {
            if (chip.getAmount() == amount)
            {
                cand = chip;
                break;
            }
        }

        result = cand;

        return result;
    }

    private final long amount;
    private final boolean smallStack;

    Chip(long amount, boolean smallStack)
    {
        this.amount = amount;
        this.smallStack = smallStack;
    }

    public long getAmount()
    {
        return amount;
    }

    public boolean isSmallStack()
    {
        return smallStack;
    }
}
