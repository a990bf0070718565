/*
 * Application object for the process, holding the chosen social network, its lazily built
 * connector, screen metrics, start-up flags and in-app billing, reached through the static
 * getInstance. onCreate must run first: it relaxes the StrictMode thread policy, measures the
 * display and creates the Handler and BillingService that setLastActivity and purchase depend on.
 * The chosen network type is stored in default shared preferences and read back on demand; it
 * drives connector creation and fills the realm of each purchase payload. Billing callbacks arrive
 * through an inner observer that only logs, apart from updating the billing-supported flag.
 */
package com.brivonix.vega.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brivonix.vega.android.activity.BaseActivity;
import com.brivonix.vega.android.activity.StartActivity;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SnFactory;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.SoundManager;
import com.meldaza.wheepoker.billing.BillingService;
import com.meldaza.wheepoker.billing.Consts;
import com.meldaza.wheepoker.billing.PurchaseObserver;
import com.meldaza.wheepoker.billing.ResponseHandler;
import com.meldaza.wheepoker.services.GameService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class VegaApplication extends Application
{
    private final static String SELECTED_SN_PREF_KEY = "SELECTED_SN_PREF_KEY";

    /**
     * Set by the constructor, so getInstance returns null until Android has created the
     * application.
     */
    private static VegaApplication instance;

    public final static Logger L = LoggerFactory.createLogger(VegaApplication.class);

    private volatile SystemProperties systemProperties;

    private volatile SocialNetworkType selectedSnType;
    private volatile SnConnector snConnector;

    private State state = new State();

    /**
     * Counter behind getNextIntentPriority; it only grows during the life of the process.
     */
    private volatile int currentMaxPriority = 0;
    public static VegaApplication getInstance()
    {
        return instance;
    }

    public VegaApplication()
    {
        instance = this;
    }


    public State getState()
    {
        return state;
    }

    /**
     * On API 11+ relaxes the StrictMode thread policy (permitAll) via reflection.
     */
    @Override
    public void onCreate()
    {
        // The classes are looked up by name at run time, so any lookup or call failure ends in one
        // of the catch blocks below, which only log and let start-up go on.
        if (Build.VERSION.SDK_INT > 10)
        {
            try {
                Class<?> strictModeClass = Class.forName("android.os.StrictMode");
                Class<?> threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy$Builder");
                Class<?> skipAnnotationClass = Class.forName("android.os.StrictMode$ThreadPolicy");

                Object builder = threadPolicyClass.newInstance();

                Method setPolicy = strictModeClass.getMethod("setThreadPolicy", skipAnnotationClass);
                Method detect = threadPolicyClass.getMethod("permitAll");
                Method build = threadPolicyClass.getMethod("build");
                detect.invoke(builder);
                Object policy = build.invoke(builder);
                setPolicy.invoke(null, policy);
            } catch (ClassNotFoundException e) {
                L.d("Class not found! " + e);
            } catch (NoSuchMethodException e) {
                L.d("Method not found: " + e);
            } catch (InstantiationException e) {
                L.d("Couldn't instantiate object: " + e);
            } catch (IllegalAccessException e) {
                L.d( e.toString());
            } catch (InvocationTargetException e) {
                L.d("Could not invoke method: " + e);
            }
        }
        super.onCreate();

        // SystemProperties reads the window service of this application, so it is built here,
        // after super.onCreate.
        systemProperties = new SystemProperties();

        purchaseHandler = new Handler();
        mBillingService = new BillingService();
        mBillingService.setContext(this);
        // This is only the first value; VegaPurchaseObserver.onBillingSupported may overwrite it
        // later.
        billingSupported = mBillingService.checkBillingSupported();
        L.d(billingSupported ? "Billing supported" : "Billing not supported");
    }



    /**
     * Built from the selectedSnType field as it is, not from the stored preference. If creation
     * fails, exit() is called and null is returned, which the availability checks at the end of
     * the class turn into false.
     */
    public SnConnector getSnConnector()
    {
        if (snConnector == null)
        {
            try
            {
                snConnector = SnFactory.createConnector(selectedSnType);
            }
            catch (VegaException e)
            {
                L.e("Can not create SN connector", e);
                exit();
            }
        }

        return snConnector;
    }

    /**
     * The next getSnConnector call builds a new connector, for example after selectSnType has
     * changed the network.
     */
    public void removeSnConnector()
    {
        snConnector = null;
    }

    /**
     * Reads the stored name once and caches the enum. valueOf throws IllegalArgumentException when
     * the stored text matches no SocialNetworkType constant. The result stays null when nothing is
     * stored.
     */
    public SocialNetworkType getSelectedSnType()
    {
        if (selectedSnType == null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String snName = prefs.getString(SELECTED_SN_PREF_KEY, null);
            if (snName != null)
            {
                selectedSnType = SocialNetworkType.valueOf(snName);
            }
        }

        return selectedSnType;
    }

    /**
     * commit() writes synchronously, so the choice is on disk before this returns. Passing null
     * removes the key, and a later getSelectedSnType then returns null.
     */
    public void selectSnType(SocialNetworkType selectedSnType)
    {
        this.selectedSnType = selectedSnType;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (selectedSnType == null)
        {
            prefs.edit().remove(SELECTED_SN_PREF_KEY).commit();
        }
        else
        {
            prefs.edit().putString(SELECTED_SN_PREF_KEY, selectedSnType.name()).commit();
        }
    }

    /**
     * Pre-increment, so the first call returns 1, the next 2, and so on.
     */
    public int getNextIntentPriority()
    {
        return ++currentMaxPriority;
    }

    public SystemProperties getSystemProperties()
    {
        return systemProperties;
    }

    /**
     * Sends the intent from I.FINISH as an ordered broadcast with no receiver permission, then
     * releases the shared media player.
     */
    public void exit()
    {
        Intent intent = I.FINISH.createIntent();
        getApplicationContext().sendOrderedBroadcast(intent, null);
        SoundManager.releaseMediaPlayer();
    }

    public void restart(Activity sourceActivity) {
        L.d("Stopping GameService");
        // Broadcasts the intent from I.FINISH_GAME_SERVICE, then opens the start screen and
        // finishes the calling activity.
        Intent intent = I.FINISH_GAME_SERVICE.createIntent();
        getApplicationContext().sendOrderedBroadcast(intent, null);

        L.d("Opening starting screen");
        Intent startingScreenIntent = new Intent(sourceActivity, StartActivity.class);
        // REORDER_TO_FRONT brings an existing StartActivity forward instead of stacking a new one.
        startingScreenIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sourceActivity.startActivity(startingScreenIntent);
        sourceActivity.finish();
    }

    public boolean checkIfGameServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE asks for every running service, and each is matched against
        // the class name of GameService.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfos.size() > 0)
        {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos)
            {
                if (serviceInfo.service.getClassName().equals(GameService.class.getName()))
                {
                    L.d("Game Service is running");
                    return true;
                }
            }
        }
        return false;
    }

    private BaseActivity lastActivity;

    /**
     * The purchase observer is created and registered with ResponseHandler on the first call only.
     * It uses purchaseHandler, so onCreate must already have run.
     */
    public void setLastActivity(BaseActivity activity)
    {
        lastActivity = activity;
        if (vegaPurchaseObserver == null) {
            vegaPurchaseObserver = new VegaPurchaseObserver(purchaseHandler);
            ResponseHandler.register(vegaPurchaseObserver);
        }
    }

    public BaseActivity getLastActivity()
    {
        return lastActivity;
    }

    private boolean billingSupported = false;
    private Handler purchaseHandler;
    private BillingService mBillingService;
    private VegaPurchaseObserver vegaPurchaseObserver;

    public void setBillingSupported(boolean b)
    {
        this.billingSupported = b;
    }
    public boolean isBillingSupported()
    {
        return this.billingSupported;
    }
    public void purchase(String prod_id, long user_id) {
        L.d("Requesting purchase of " + prod_id + " now for " + user_id);
        // The payload is built before the request, so a selected network type must exist at this
        // point, because its name becomes the realm.
        mBillingService.requestPurchase(prod_id, createPayload(prod_id, user_id));
    }


    /**
     * Start-up flags shared across threads; both start false.
     */
    public class State
    {
        protected volatile boolean gameServiceFunctional = false;
        protected volatile boolean started = false;

        public boolean isError()
        {
            // Stays true until both the game service is functional and start-up has finished.
            return !gameServiceFunctional || !started;
        }

        public boolean isGameServiceFunctional()
        {
            return gameServiceFunctional;
        }

        public void setGameServiceFunctional(boolean gameServiceFunctional)
        {
            this.gameServiceFunctional = gameServiceFunctional;
        }

        public boolean isStarted()
        {
            return started;
        }

        public void setStarted(boolean started)
        {
            this.started = started;
        }
    }

    public class SystemProperties
    {
        private DisplayMetrics displayMetrics = new DisplayMetrics();

        private int width;
        private int height;
        private int densityDpi;

        /**
         * Display size in pixels and density dpi are read once, when the object is created.
         */
        public SystemProperties()
        {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            width = windowManager.getDefaultDisplay().getWidth();
            height = windowManager.getDefaultDisplay().getHeight();
            densityDpi = displayMetrics.densityDpi;
            // width is always the longer side (landscape)
            if (width < height)
            {
                // Swapping makes width the longer side: a 480x800 portrait reading is stored as
                // width 800, height 480.
                int tmp = width;
                width = height;
                height = tmp;
            }
        }

        public DisplayMetrics getDisplayMetrics()
        {
            return displayMetrics;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public int getDensityDpi()
        {
            return densityDpi;
        }
    }


    /**
     * Builds the JSON text by hand. For "chips_10k", user 42 and FACEBOOK it gives
     * {"userid":42,"amount":10000,"currency":"chips","realm":"FACEBOOK"}.
     */
    private String createPayload(String prod_id, long user_id)
    {
        ConfigSettings.getInstance();
        String amountStr = ",\"amount\":" + parseAmount(prod_id);
        amountStr += ",\"currency\":\"" + parseCurrency(prod_id) + "\"";
        amountStr += ",\"realm\":\"" + getSelectedSnType().name() + "\"";
       String out = "{\"userid\":" + user_id + amountStr+ "}";
        L.d("Created payload: #" + out + "#");
        return out;
    }

    /**
     * Returns the text before the first underscore, e.g. "chips" for "chips_10k". It returns ""
     * for null or for an id without an underscore.
     */
    public String parseCurrency(String prod_id)
    {
        if (prod_id  != null)
        {
            int ind = prod_id.indexOf('_');
            if (ind >= 0)
            {
                return prod_id.substring(0, ind);
            }
        }
        return "";
    }

    private boolean isChipsOrGold(String prod_id)
    {
        return prod_id != null && (prod_id.startsWith("chips")  || prod_id.startsWith("gold")) ;
    }
    /**
     * Sums number groups scaled by k (thousand) or m (million). For "chips1k500" the trace is: 1,
     * then k adds 1000 to base, then 500 is still pending when the loop ends, giving 1500.
     * Non-numeric characters other than k, m and '.' are skipped. Ids without the chips or gold
     * prefix are logged and give 0.
     */
    public long parseAmount(String prod_id) {
        if (this.isChipsOrGold(prod_id))
        {

            long base = 0;
            long cur = 0;
            char c;
            // Scanning always starts at index 5, the length of "chips", whichever of the two
            // prefixes matched.
            for (int i = "chips".length(); i < prod_id.length(); ++i) {
                c = prod_id.charAt(i);
                if (c >= '0' && c <= '9') {
                    cur = cur * 10 + (c - '0');
                } else if (c == 'k') {
                    cur *= 1000;
                    base += cur;
                    cur = 0;
                } else if (c == 'm') {
                    cur *= 1000000;
                    base += cur;
                    cur = 0;
                } else if (c == '.') {
                    // Jumping i to the last index makes the loop end after its increment, so
                    // nothing after the first dot counts: "chips2.5k" gives 2.
                    i = prod_id.length() - 1;
                }
            }
            base += cur;
            return base;
        }
        L.e("Cannot parse chip/gold value: prod id doesn't start with \"chips|gold\"");
        return 0;
    }



    /**
     * Receives billing results on purchaseHandler; apart from onBillingSupported, each callback
     * only logs.
     */
    private class VegaPurchaseObserver  extends PurchaseObserver {
        public VegaPurchaseObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            setBillingSupported(supported);
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                          int quantity, long purchaseTime, String developerPayload) {
            L.d("onPurchaseStateChange() itemId: " + itemId + " " + purchaseState + "/" + developerPayload);

            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                L.d("State is PURCHASED, take care!");
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                              Consts.ResponseCode responseCode) {
            L.d("onRequestPurchaseResponse() prodId:" + request.mProductId + ": " + responseCode);
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                L.d("purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                L.d("user canceled purchase");
            } else {
                L.d("purchase failed");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                  Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                L.d("completed RestoreTransactions request");
            } else {
                L.d("RestoreTransactions error: " + responseCode);
            }
        }

    }

    /**
     * Each of the three checks below returns false when no connector can be built, and otherwise
     * defers to the connector.
     */
    public boolean isDailyBonusAvailable()
    {
        SnConnector snConnector = getSnConnector();
        if (snConnector == null)
            return false;
        return snConnector.isDailyBonusAvailable();
    }

    public boolean isBuyChipsAvailable()
    {
        SnConnector snConnector = getSnConnector();
        if (snConnector == null)
            return false;
        return snConnector.isBuyChipsAvailable();
    }

    public boolean alwaysTryResetPlaymoney()
    {
        SnConnector snConnector = getSnConnector();
        if (snConnector == null)
            return false;
        return snConnector.alwaysTryResetPlaymoney();
    }
}
