/*
 * Runs on its own thread to report an install referrer to a remote web service. If the referrer's
 * utm_source has the expected value, it pulls out the utm_campaign value, sends it in a GET
 * request and logs each response line; every failure is logged and ends the thread.
 */
package com.brivonix.vega.android.services;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.RemoteResourceLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobpartnerWorker extends Thread {
    private Logger logger = LoggerFactory.createLogger(MobpartnerWorker.class);
    private String referrerString;

    public MobpartnerWorker(String referrerString) {
        this.referrerString = referrerString;
    }

    @Override
    public void run() {
        logger.d("MobpartnerWorker started, referrer: " + referrerString);
        // matches() must cover the whole string, so the leading and trailing ".*" let the pair sit
        // anywhere; "(?i)" ignores case and "%3D" also accepts a URL-encoded "=".
        if (!referrerString.matches(".*(?i)utm_source(?:%3D|=)mobpartner.*")) {
            logger.d("Not a mobpartner referrer, exit");
            return;
        }
        // The lazy group stops at the first "&", "%26" or the end, so "utm_campaign=abc&x=1"
        // yields "abc".
        Pattern mobtagPt = Pattern.compile("(?i)utm_campaign(?:%3D|=)(.*?)(?:%26|&|$)");
        Matcher matcher = mobtagPt.matcher(referrerString);
        if (!matcher.find()) {
            logger.d("utm_campaign value not found, exit");
            return;
        }
        String mobtag = matcher.group(1);
        // The captured value is inserted as it stands, and the current time in milliseconds makes
        // each order_id differ.
        String getUrl = "http://ws.mobpartner.com/v2/ws.php?mobtag=" + mobtag
                + "&campaign_id=361&campaign_action_id=994"
                + "&order_id=com.brivonix.8vega-" + System.currentTimeMillis();
        logger.d("About to retrieve URL " + getUrl);
        try {
            InputStream responseStream = new RemoteResourceLoader()
                    .requestByGet(getUrl, false);
            // The response is decoded as UTF-8 and read to its end only to log it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                logger.d("Mobtag response: " + line);
            }
            reader.close();

        } catch (Exception e) {
            logger.e("Error retrieving URL " + getUrl, e);
        }
    }
}
