/*
 * Base for controllers that share one GameService: subclasses use the gameService field, reach
 * game state through getGameState, and hook their response handlers in
 * registerCommandResponseListeners.
 */
package com.brivonix.vega.android.services;

import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.meldaza.wheepoker.services.GameService;

public abstract class GameServiceController
{
	public final Logger l = LoggerFactory.createLogger(getClass());
	
	protected GameService gameService;
	
	protected GameServiceController(GameService gameService)
	{
	    this.gameService = gameService;
	}	
	
	protected GameState getGameState()
	{
        return gameService.getGameState();
    }

	public abstract void registerCommandResponseListeners();
}
