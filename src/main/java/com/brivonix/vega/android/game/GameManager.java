/*
 * Abstract base that keeps the GameState given at construction for subclasses; the reference never
 * changes.
 */
package com.brivonix.vega.android.game;

import com.brivonix.vega.android.game.model.GameState;

public abstract class GameManager
{
    protected  final  GameState gameState;

    protected GameManager(GameState gameState)
    {
        this.gameState = gameState;
    }
}
