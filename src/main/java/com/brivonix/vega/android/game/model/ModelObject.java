/*
 * Gives each subclass instance a logger created for its runtime class rather than for ModelObject.
 */
package com.brivonix.vega.android.game.model;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

public abstract class ModelObject {
    public final Logger l = LoggerFactory.createLogger(this.getClass());
}
