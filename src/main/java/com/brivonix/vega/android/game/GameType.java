/*
 * Ties each game type to a fixed string key and looks types up by that key.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public enum GameType
    {
        RING_TEXAS("poker.game.texas"),
        SEATNGO_TEXAS("poker.seatngo.texas"),
        TOURNAMENT_TEXAS("poker.tournament.texas");

        /**
         * Linear scan that compares keys exactly and case-sensitively. "poker.seatngo.texas"
         * yields SEATNGO_TEXAS. An unknown or null key is logged and yields null, because no
         * getKey() value equals null.
         */
        public static GameType valueFor(String key)
        {
            final GameType result;
            GameType cand = null;
            for (GameType type : values())
            {
                if (type.getKey().equals(key))
                {
                    cand = type;
                    break;
                }
            }
            if (cand == null)
            {
                L.e("Unknown game type key: " + key);
            }
            result = cand;
            return result;
        }

        private String key;

        GameType(String key)
        {
            this.key = key;
        }

        public String getKey()
        {
            return key;
        }

        public static final Logger L = LoggerFactory.createLogger(GameType.class);
    }
