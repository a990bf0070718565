/*
 * Chooses a GameManager for a GameState according to its game type.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public class GameManagerFactory
{
    public static GameManager create(GameState gameState)
    {
        final GameManager result;
        // All three Texas types map to PokerManager. Any other type is logged and yields null, so
        // callers must check the result. A null game type throws NullPointerException from the
        // enum switch.
        switch (gameState.getGameType())
        {
            case RING_TEXAS:
            case SEATNGO_TEXAS:
            case TOURNAMENT_TEXAS:
                result = new PokerManager(gameState);
                break;
            default:
                L.e("Unknown game type: " + gameState.getGameType());
                result = null;
        }

        return result;
    }

    public static final Logger L = LoggerFactory.createLogger(GameManagerFactory.class);
}
