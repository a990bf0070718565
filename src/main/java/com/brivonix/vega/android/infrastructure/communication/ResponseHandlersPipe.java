/*
 * Thread that runs an Android Looper so that Connector can post response handling to it. execute
 * prepares the looper, creates a Handler bound to it and blocks in Looper.loop; stopProcessing
 * quits the looper so that loop returns.
 */
package com.brivonix.vega.android.infrastructure.communication;

import android.os.Handler;
import android.os.Looper;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.BasicThread;

public class ResponseHandlersPipe extends BasicThread {
    public static final Logger L = LoggerFactory.createLogger(ResponseHandlersPipe.class);

    protected Looper looper = null;
    protected Handler handler = null;

    /**
     * Null until execute has created it on the new thread, so callers must wait after starting the
     * thread.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void execute() {
        try {
            Looper.prepare();

            looper = Looper.myLooper();
            handler = new Handler();

            Looper.loop();
        } catch (Throwable t) {
            L.e("Halted due to an error", t);
        }
    }

    @Override
    public void stopProcessing() {
        if (looper != null) {
            try {
                looper.quit();
            } catch (RuntimeException e) { }
        }

        super.stopProcessing();
    }
}
