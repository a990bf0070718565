/*
 * Settings loaded from the R.raw.cards resource. For the cardMapping tag, it turns a JSON object
 * of string keys and card names into a map from key to Card. getInstance returns the registry's
 * shared instance.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.Settings;
import com.brivonix.vega.android.infrastructure.settings.SettingsRegistry;
import com.brivonix.vega.android.util.JsonParser;
import com.facebook.android.R;

import java.util.HashMap;
import java.util.Map;

public class CardSettings extends Settings
{
    protected Map<String, Card> cardMapping = new HashMap<String, Card>();

    public static CardSettings getInstance()
    {
        return (CardSettings) SettingsRegistry.getInstance(CardSettings.class);
    }

    public CardSettings()
    {
        super(R.raw.cards);
    }

    public Map<String, Card> getCardMapping()
    {
        return cardMapping;
    }

    /**
     * Stores the given map itself, so a later cardMapping tag clears and refills the caller's map.
     */
    public void setCardMapping(Map<String, Card> cardMapping)
    {
        this.cardMapping = cardMapping;
    }

    @Override
    public boolean processUnknown(String tag, String value)
    {
        boolean result;
        if (TAG_CARD_MAPPING.equals(tag))
        {
            try
            {
                // Clearing comes before parsing, so a repeated tag replaces earlier entries, and a
                // parse failure leaves the map empty and returns false. An entry whose value is
                // null or names no Card after upper-casing is logged and skipped, and the result
                // stays true. Tags other than cardMapping return false with the map untouched.
                cardMapping.clear();
                JsonParser parser = new JsonParser();
                parser.init(value);
                Map<String, String> jsonMap = (Map<String, String>) parser.getData();

                for (Map.Entry<String, String> mapping : jsonMap.entrySet())
                {
                    try
                    {
                        cardMapping.put(mapping.getKey(), Card.valueOf(mapping.getValue().toUpperCase()));
                    } catch (Exception e)
                    {
                        L.e("Unknown enum value in card mappings: " + mapping.getValue());
                    }
                }
                result = true;
            } catch (Exception e)
            {
                L.e("Can not read cardMapping from card mapping properties", e);
                result = false;
            }
        } else result = false;
        return result;
    }

    private static final String TAG_CARD_MAPPING = "cardMapping";
    public static final Logger L = LoggerFactory.createLogger(CardSettings.class);
}
