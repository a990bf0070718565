/*
 * Keeps, per country code, an ordered list of social network types through one lazily created
 * shared instance. addSN fills the lists and getSnOrderForCC reads them. A lookup falls back to
 * the "def" entry, then to a built-in list.
 */
package com.brivonix.vega.android;

import com.brivonix.vega.android.sn.SocialNetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNOrder
{
    private static volatile SNOrder instance = null;

    private Map<String, List<SocialNetworkType>> snOrder = new HashMap<>();

    private SNOrder()
    {

    }

    public static SNOrder getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        instance = new SNOrder();

        return instance;
    }

    public List<SocialNetworkType> getSnOrderForCC(String countryCode)
    {
        // Stored lists are returned as they are, so a caller that changes the result also changes
        // what later lookups see.
        if (snOrder.containsKey(countryCode))
        {
            return snOrder.get(countryCode);
        }
        if (snOrder.containsKey("def"))
        {
            return snOrder.get("def");
        }
        // The built-in order is FACEBOOK, GUEST, ODNOKLASSNIKI. It is rebuilt on each call and
        // never stored.
        List<SocialNetworkType> res = new ArrayList<>();
        res.add(SocialNetworkType.FACEBOOK);
        res.add(SocialNetworkType.GUEST);
        res.add(SocialNetworkType.ODNOKLASSNIKI);
        return res;
    }

    /**
     * Order is first-add order and repeats are skipped: adding GUEST, FACEBOOK, GUEST for one code
     * gives [GUEST, FACEBOOK].
     */
    public void addSN(String countryCode, SocialNetworkType snType)
    {
        if (snOrder.containsKey(countryCode))
        {
            if (!snOrder.get(countryCode).contains(snType))
            {
                snOrder.get(countryCode).add(snType);
            }
        }
        else
        {
            List<SocialNetworkType> lst = new ArrayList<>();
            lst.add(snType);
            snOrder.put(countryCode, lst);
        }
    }

    public void clear()
    {
        snOrder.clear();
    }
}
