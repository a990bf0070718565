package com.brivonix.vega.android.infrastructure.communication.serialization;

import flex.messaging.log.LineFormattedTarget;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

/**
 * AMF3 Log target for Android
 */
public class AndroidLogTarget extends LineFormattedTarget {
    /**
     * Logger
     */
    public Logger androidLogger = LoggerFactory.createLogger("AMF");

    /**
     * Method for performing actual logging
     *
     * @param msg - message to log
     */
    @Override
    protected void internalLog(String msg) {
        // Every library message goes out at info level, whatever level it was logged at.
        androidLogger.i(msg);
    }
}
