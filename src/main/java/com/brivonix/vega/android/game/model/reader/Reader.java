/*
 * Base for all readers: it holds the GameState they write into, fixed at construction, and a
 * logger named after the runtime subclass.
 */
package com.brivonix.vega.android.game.model.reader;

import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public abstract class Reader {
    protected final GameState state;

    public GameState getState() {
        return state;
    }

    public final Logger l = LoggerFactory.createLogger(this.getClass());

    protected Reader(GameState state) {
        this.state = state;
    }


}
