/*
 * Base thread that runs a subclass's execute once and tracks its life with two volatile flags:
 * stopped, and a request to stop. stopProcessing only sets the request, which execute has to poll
 * through isMustStopProcessing; run clears both flags after execute returns.
 */
package com.brivonix.vega.android.util;

public abstract class BasicThread extends Thread {

    protected volatile boolean mustStopProcessing = false;
    protected volatile boolean stopped = true;


    @Override
    public void start() {
        stopped = false;
        mustStopProcessing = false;
        super.start();
    }


    @Override
    public void run() {
        execute();
        stopped = true;
        mustStopProcessing = false;
    }


    protected abstract void execute();


    public boolean isMustStopProcessing() {
        return mustStopProcessing;
    }


    public void stopProcessing() {
        if (!isStopped()) {
            mustStopProcessing = true;
        }
    }


    public boolean isStopped() {
        return stopped;
    }


    public boolean isAliveAndRunning() {
        return !isStopped() && !isMustStopProcessing();
    }


    /**
     * Retries join after every interrupt, so it returns only once the thread has ended.
     */
    public void waitDeath() {
        while (true) {
            try {
                join();
                return;
            } catch (InterruptedException e) {
            }
        }
    }

}
