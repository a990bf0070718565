/*
 * Runs the inherited ServerJobs start-up against the balancer in direct mode. The system property
 * that selects that mode is set before each test and cleared after it.
 */
package com.meldaza.wheepoker.services;

import static org.junit.Assert.assertTrue;

import com.brivonix.vega.android.activity.ServerJobs;
import com.brivonix.vega.android.activity.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start-up when the balancer answers as the game server itself (the stand-in's
 * -Dstandin.balancerMode=direct): the game goes on over the balancer's connection. The job tests
 * start through the balancer's redirect to a game server.
 */
public class GameServiceTest extends ServerJobs {

    @Before
    public void direct() {
        System.setProperty("standin.balancerMode", "direct");
    }

    @After
    public void redirect() {
        // Cleared after each test so that later tests start through the redirect again.
        System.clearProperty("standin.balancerMode");
    }

    @Test
    public void startsOnTheBalancersConnection() {
        // Signs in as guest and goes to the main menu through the inherited host.
        SignIn.toMainMenu(host, "guest");
        // The lobby's tables come over the connection the service took over from the balancer.
        assertTrue(host.runUntil(() -> host.service().getGameState().isJoinedToLobby()
                && host.service().getGameState().getPlayroomList().size() > 0, 20000));
    }
}
