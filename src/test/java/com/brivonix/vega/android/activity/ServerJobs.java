/*
 * Base for the server-backed tests. It runs them under Robolectric on an 800 by 480 landscape
 * screen with a paused main looper, starts StandInServer once per class and shuts the app host
 * down after each test.
 */
package com.brivonix.vega.android.activity;

import com.brivonix.vega.android.AppHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/**
 * What the job tests against the stand-in server share: a landscape phone screen, the app's host,
 * and the stand-in server for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerJobs {

    /**
     * A new host per test, since JUnit creates a fresh instance for each test method.
     */
    protected AppHost host = new AppHost();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @After
    public void shutDown() throws Exception {
        host.shutDown();
    }
}
