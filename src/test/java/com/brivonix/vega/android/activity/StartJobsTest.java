package com.brivonix.vega.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.brivonix.vega.android.AppHost;
import com.facebook.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private final AppHost host = new AppHost();

    @After
    public void shutDown() {
        host.shutDown();
    }

    @Test
    public void guestStartUpReachesMainMenu() {
        host.launch(StartActivity.class);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.idSnSelectionBtnsCntr) != null, 10000));
        ViewGroup buttons = (ViewGroup) host.top().findViewById(R.id.idSnSelectionBtnsCntr);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (b.getText().toString().toLowerCase().contains("guest")) {
                b.performClick();
            }
        }
        assertTrue(host.runUntil(() -> host.top() instanceof MainMenuActivity, 30000));
        assertNotNull(host.service().getGameState().getUserInfo());
    }
}
