/*
 * setUp starts a one-thread HTTP proxy on a free loopback port for every test and points the JVM
 * proxy properties at it. tearDown clears the properties and closes the socket, which ends the
 * thread. Each request line the proxy reads lands in a queue that the tests poll. The worker's
 * outcome is checked through the Robolectric ShadowLog entries under its tag.
 */
package com.brivonix.vega.android.services;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The install-referrer broadcast reaches MobpartnerWorker, which matches a mobpartner referrer and
 * puts its campaign in the tracking request. The tracking host is fixed in the worker, so the
 * JVM's HTTP proxy setting points at a server on 127.0.0.1 that records the request line and
 * answers 503; nothing leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {
    private ServerSocket proxy;
    private Thread proxyThread;
    /**
     * Holds at most four request lines; a fifth add throws, and the proxy loop's catch then ends
     * the thread.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 1 and a loopback bind keep it
        // local.
        proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // These are JVM-wide settings, so they are set before the receiver runs and cleared in
        // tearDown so that no other test goes through this proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        proxyThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket s = proxy.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        // The first line is the request line; sent through a proxy it carries the
                        // absolute URL, which the test matches.
                        requests.add(in.readLine());
                        // The remaining header lines are read and discarded up to the blank line
                        // that ends them.
                        while (!in.readLine().isEmpty()) {
                        }
                        OutputStream out = s.getOutputStream();
                        // A complete 503 with an empty body and Connection: close lets the client
                        // finish at once with a failure.
                        out.write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                        out.flush();
                        s.close();
                    }
                } catch (Exception e) {
                    // closed by tearDown
                }
            }
        };
        proxyThread.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Closing the socket makes the blocked accept throw and ends the thread; join waits at
        // most five seconds.
        proxy.close();
        proxyThread.join(5000);
    }

    @Test
    public void mobpartnerReferrerSendsCampaignAndFailureIsLogged() throws Exception {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3DMobPartner%26utm_campaign%3Dabc123%26utm_medium%3Dx");
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

        // The worker runs off this thread, so the request is awaited for up to 20 seconds.
        String request = requests.poll(20, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("GET http://ws.mobpartner.com/v2/ws.php?mobtag=abc123&campaign_id=361&"));
        // The 503 answer makes the worker log the failed URL.
        assertTrue("failure logged", waitForLog("Error retrieving URL http://ws.mobpartner.com/v2/ws.php?mobtag=abc123&"));
    }

    @Test
    public void otherReferrerOrNoCampaignExitsWithoutRequest() throws Exception {
        // Both workers run on the calling thread: one has another source, the other has no
        // campaign.
        new MobpartnerWorker("utm_source=google&utm_campaign=abc123").run();
        new MobpartnerWorker("utm_source=mobpartner&utm_medium=x").run();

        assertTrue(waitForLog("Not a mobpartner referrer, exit"));
        assertTrue(waitForLog("utm_campaign value not found, exit"));
        // The extra one-second wait shows that no request reached the proxy.
        assertNull(requests.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Polls every 100 ms, up to 200 times (about 20 seconds), for a MobpartnerWorker log message
     * that starts with the prefix.
     */
    private static boolean waitForLog(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobpartnerWorker")) {
                if (item.msg.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
