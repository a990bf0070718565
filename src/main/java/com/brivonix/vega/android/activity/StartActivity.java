/*
 * Runs the app's startup sequence and then hands off to the game table or main menu. A background
 * StartingThread works through the steps in order: network check, base remote configuration,
 * social network choice, network-specific configuration, social network connection, optional
 * locale switch, translations, minimum-version check, game service binding, market product list
 * and initial game data. Its progress reaches the UI thread only as message codes posted to the
 * handler, which updates the status text and logo progress and performs UI actions. Completion
 * flags shared by the thread and the UI persist across thread restarts, so retrying resumes at the
 * first unfinished step. Two receivers feed the flow: one turns critical-error broadcasts into the
 * error screen, the other records which game-data events have arrived, and the thread polls that
 * record.
 */
package com.brivonix.vega.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.SNOrder;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.components.BigTextButton;
import com.brivonix.vega.android.components.LogoView;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgForcedUpdate;
import com.brivonix.vega.android.drawable.BigBtDrawable;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.infrastructure.i18n.I18nXmlHandler;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.infrastructure.settings.GoogleMarketInventoryRecord;
import com.brivonix.vega.android.infrastructure.settings.ResourceLoaderFactory;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigLoader;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfigLoaderFactory;
import com.brivonix.vega.android.services.MainController;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.BasicThread;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.MP;
import com.brivonix.vega.android.util.MainBGRenderer;
import com.brivonix.vega.android.util.Messages;
import com.brivonix.vega.android.util.RemoteResourceLoader;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.brivonix.vega.android.util.SafeHandler;
import com.brivonix.vega.android.util.SoundManager;
import com.facebook.android.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.meldaza.wheepoker.billing.MarketProductList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StartActivity extends BaseActivity {
    public static final Logger L;
    /**
     * Message codes posted to the handler by StartingThread, the listeners and the receivers. Any
     * code without a case in the handler's switch falls to the default branch, which shows the
     * starting-error text.
     */
    public static final int MSG_SELECT_SN = 1;
    public static final int MSG_SN_CONNECT = 2;
    public static final int MSG_READY = 3;
    public static final int MSG_MOVE_TO_NEXT_SCREEN = 4;
    public static final int MSG_START_GAME_SERVICE = 5;
    public static final int MSG_LOAD_I18N = 6;
    public static final int MSG_I18N_LOADED = 7;
    public static final int MSG_ERROR = 13;
    public static final int MSG_SWITCH_TO_SN_LOCALE = 14;
    public static final int MSG_LOADING_GAME_DATA = 15;
    public static final int MSG_GAME_DATA_READY = 16;
    public static final int MSG_LOAD_CONFIGURATION = 17;
    public static final int MSG_LOAD_SN_CONFIGURATION = 18;
    public static final int MSG_MANDATORY_APP_UPDATE = 19;
    public static final int MSG_GS_STARTED = 20;
    private GoogleAnalyticsTracker tracker;
    /**
     * Preference key under which trackRun keeps the number of launches seen so far.
     */
    private String PREFERENCE_RUN_COUNT = "PREFERENCE_RUN_COUNT";
    /**
     * Current startup worker. It is replaced, never reused, on resume, on retry and after going
     * back to network selection. stopProcessing only raises a flag that the thread tests between
     * steps and inside its wait loops.
     */
    protected StartingThread startingThread;
    protected LogoView logoView;
    protected ErrorIntentReceiver errorIntentReceiver;
    protected GameIntentReceiver gameIntentReceiver;
    protected Button tryAgainButton;
    protected Button backToSNSelButton;
    /**
     * Set when an error is displayed. While it is true, onResume does not start a new worker, so
     * the error screen and its buttons stay until the user presses one.
     */
    protected boolean inErrorState = false;
    /**
     * Written by the UI thread (selection button, back button, cancel callback) and by the worker,
     * which polls it every 500 ms while the selection overlay is shown.
     */
    protected boolean snTypeSelected = false;
    /**
     * This flag and the three below it are set only after their step succeeds and are never reset
     * in this activity. A new worker therefore skips base configuration, translations and the
     * service start once they are done.
     */
    protected boolean baseConfigurationLoaded = false;
    protected boolean snConfigurationLoaded = false;
    protected boolean translationsLoaded = false;
    protected boolean gameServiceStarted = false;

    static {
        L = LoggerFactory.createLogger(StartActivity.class);
    }

    /**
     * Assigned by the worker from the application once a network type is selected; the handler,
     * the error receiver and onActivityResult use it from then on.
     */
    protected SnConnector snConnector = null;
    protected SocialNetworkType snType = null;
    protected SnConnectorListener snConnectorListener = new SnConnectorListener();
    /**
     * Resolved once in onCreate and used only to choose and order the social network buttons.
     */
    protected String countryCode = null;
    /**
     * Runs on the UI thread and serializes every screen change requested by the worker. Progress
     * values rise step by step: 0.1 for configuration, 0.2 for connecting, 0.4 and 0.6 around
     * translations, 0.8 when the service has started, and 0.9 while game data loads.
     */
    private Handler handler = new SafeHandler(l) {
        @Override
        public void unsafeHandleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SELECT_SN:
                    showSnSelection();
                    break;
                case MSG_SN_CONNECT:
                    L.d("Connecting to Social Network");
                    setStatusText(R.string.sn_connect);
                    logoView.setProgress(.2f);
                    snConnector.connect(StartActivity.this, snConnectorListener);
                    break;
                case MSG_READY:
                    L.d("Ready");
                    setStatusText(R.string.ready);
                    break;
                case MSG_MOVE_TO_NEXT_SCREEN:
                    // Final step: marks the application as started, then opens the game table if a
                    // game is in progress and otherwise the main menu. REORDER_TO_FRONT brings an
                    // existing instance forward instead of stacking a new one.
                    logoView.clearAnimation();
                    logoView.setProgress(LogoView.PROGRESS_FULL);
                    VegaApplication.getInstance().getState().setStarted(true);
                    L.d("Move to next screen");
                    if (gameService.getGameState().isPlaying()) {
                        Intent gameTableIntent = new Intent(getApplicationContext(), GameTableActivity.class);
                        gameTableIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(gameTableIntent);
                    } else {
                        Intent mainMenuIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
                        mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(mainMenuIntent);
                    }

                    // The worker posts this message as its last action, so waiting for it to end
                    // here is brief and no worker outlives the finished activity.
                    startingThread.waitDeath();
                    finish();
                    break;
                case MSG_START_GAME_SERVICE:
                    L.d("Starting game service");
                    setStatusText(R.string.connecting);
                    // On success the service's own progress message is posted. A VegaException
                    // posts MSG_ERROR with no data, which shows the generic error text. The worker
                    // binds and polls the service separately.
                    try {
                        startGameService();
                        handler.sendEmptyMessage(MSG_GS_STARTED);
                    } catch (VegaException e) {
                        l.e("Error starting service", e);
                        handler.sendEmptyMessage(MSG_ERROR);
                    }
                    break;
                case MSG_LOAD_I18N:
                    L.d("Loading translations");
                    setStatusText(R.string.i18n_load);
                    logoView.setProgress(.4f);
                    break;
                case  MSG_LOAD_CONFIGURATION:
                    setStatusText(R.string.loading_configuration);
                    logoView.setProgress(.1f);
                    break;
                case MSG_LOAD_SN_CONFIGURATION:
                    setStatusText(R.string.loading_configuration);
                    logoView.setProgress(.1f);
                    break;
                case MSG_I18N_LOADED:
                    L.d("Messages loaded");
                    setStatusText(R.string.i18n_loaded);
                    logoView.setProgress(.6f);
                    break;
                case MSG_LOADING_GAME_DATA:
                    setStatusText(R.string.loading_game_data);
                    logoView.setProgress(.9f);
                    break;
                case MSG_GS_STARTED:
                    logoView.setProgress(.8f);
                    break;
                case MSG_GAME_DATA_READY:
                    logoView.setProgress(1.5f);
                    break;
                // The worker is stopped first so that it posts nothing more. The text is chosen in
                // this order: a resource id (with -1 meaning absent), then a plain string, then
                // the generic error string.
                case MSG_ERROR:
                    startingThread.stopProcessing();
                    Bundle data = msg.getData();
                    int rDescription = data.getInt(MP.R_DESCRIPTION.getKey(), -1);
                    String description = data.getString(MP.DESCRIPTION.getKey());
                    if (rDescription != -1) {
                        l.e(getApplicationContext().getString(rDescription));
                        setStatusText(rDescription);
                    } else if (description != null) {
                        l.e(description);
                        setStatusText(description);
                    } else {
                        l.e("Handler received an error");
                        setStatusText(R.string.error);
                    }
                    // Both recovery buttons appear only here; each of their handlers hides them
                    // again and starts a fresh worker.
                    tryAgainButton.setVisibility(View.VISIBLE);
                    backToSNSelButton.setVisibility(View.VISIBLE);
                    inErrorState = true;
                    break;
                case MSG_MANDATORY_APP_UPDATE:
                    showDialog(D.FORCED_UPDATE);
                    break;
                case MSG_SWITCH_TO_SN_LOCALE:
                    // The worker has already returned after posting this code. The locale is read
                    // again here because the switch must run on the UI thread.
                    Locale snUserLocale = snConnector.getUserLocale();
                    switchLanguageTo(snUserLocale);
                    break;
                default:
                    L.d("Unknown handler message");
                    setStatusText(R.string.starting_error);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // If the game service is running and another of the app's activities was last in front,
        // that activity is brought forward and this one finishes. super.onCreate is still required
        // in both branches, but the rest of the setup is skipped.
        if (checkAndFinishIfAlreadyRunning()) {
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);

            // Reapplies a previously saved user locale. switchLanguageTo launches a new
            // StartActivity, so the current instance continues with the old resources.
            Locale oldUserLocale = CommonHelpers.getUserLocale();
            Locale currentLocale = getApplicationContext().getResources().getConfiguration().locale;
            if (oldUserLocale != null && !currentLocale.equals(oldUserLocale)) {
                this.switchLanguageTo(oldUserLocale);
            }
            countryCode = CommonHelpers.getCountry(getApplicationContext());

            errorIntentReceiver = new ErrorIntentReceiver(l);
            gameIntentReceiver = new GameIntentReceiver(l);

            // Registered on the application context here rather than through the base class hooks,
            // which are overridden to do nothing.
            _registerReceivers();

            setContentView(R.layout.start);

            T.t(findViewById(R.id.idStartCopyright), R.string.copyright_mb);

            logoView = (LogoView) findViewById(R.id.idLogoView);
            logoView.setAnimation(logoView.ANIMATION);

            tryAgainButton = (Button) findViewById(R.id.idStartingTryAgainButton);
            tryAgainButton.setVisibility(View.INVISIBLE);
            // Retry: the old worker was already stopped by the error handling, so waitDeath only
            // ensures it has ended. The new worker skips every step whose completion flag is set.
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inErrorState = false;
                    tryAgainButton.setVisibility(View.INVISIBLE);
                    backToSNSelButton.setVisibility(View.INVISIBLE);
                    startingThread.waitDeath();
                    startingThread = new StartingThread();
                    startingThread.start();
                }
            });

            backToSNSelButton = (Button) findViewById(R.id.idStartingBackToSNSel);
            backToSNSelButton.setVisibility(View.INVISIBLE);
            // Clears the selection in both this activity and the application and drops the
            // connector. The new worker reads the application's selection, finds null, and shows
            // the selection overlay again.
            backToSNSelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inErrorState = false;
                    tryAgainButton.setVisibility(View.INVISIBLE);
                    backToSNSelButton.setVisibility(View.INVISIBLE);
                    snType = null;
                    VegaApplication.getInstance().removeSnConnector();
                    snTypeSelected = false;
                    VegaApplication.getInstance().selectSnType(null);
                    startingThread.waitDeath();
                    startingThread = new StartingThread();
                    startingThread.start();
                }
            });

            showBuildDate((FrameLayout) findViewById(R.id.idBuilDateCntr));


            // Analytics failures are only logged, so they never block startup.
            try {
                trackRun();
            } catch (Exception e) {
                L.e("Cannot track run count", e);
            }
        }
    }



    /**
     * runCount is the stored value before this launch's increment, so the first launch sees 0.
     * Every launch records an "anyRun" view in its own session. The first launch (0) and the
     * second (1) also open an extra session for their own view, which stays open until onDestroy
     * stops it. On a third launch (2), only "anyRun" is recorded.
     */
    public void trackRun() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );
        int runCount = prefs.getInt(PREFERENCE_RUN_COUNT, 0);
        prefs.edit().putInt(PREFERENCE_RUN_COUNT, runCount + 1).commit();

        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.setDebug(true);

        tracker.startNewSession("UA-XXXXXXXX-8", this);
        tracker.trackPageView("/anyRun");
        tracker.dispatch();
        tracker.stopSession();

        if (runCount == 0) {
            tracker.startNewSession("UA-XXXXXXXX-6",this);
            tracker.trackPageView("/firstRun");
            tracker.dispatch();
        } else if (runCount == 1) {
            tracker.startNewSession("UA-XXXXXXXX-7",this);
            tracker.trackPageView("/secondRun");
            tracker.dispatch();
        }
    }



    @Override
    protected Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case D.FORCED_UPDATE:
                dialog = new DlgForcedUpdate(this);
                dialog.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        DlgForcedUpdate dlgForcedUpdate = (DlgForcedUpdate) dialogInterface;
                        if (dlgForcedUpdate.isResultingState()) {
                            redirectToMarketForUpdate();
                        }
                        VegaApplication.getInstance().exit();
                        finish();
                    }
                });
                break;
            default:
                l.e("Unknown dialog id: " + id);
                break;
        }
        return dialog;
    }


    @Override
    protected void prepareDialog(int id, Dialog dialog) {
        l.d("Show dialog: " + id + " / " + dialog.getClass().getName());
        super.prepareDialog(id, dialog);
        switch (id) {

            case D.FORCED_UPDATE:
                SoundManager.playSound(R.raw.error);
                DlgForcedUpdate dlgForcedUpdate = (DlgForcedUpdate) dialog;
                dlgForcedUpdate.prepare();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startingThread == null || startingThread.isStopped() && !inErrorState) {
            startingThread = new StartingThread();
            startingThread.start();
        }
        logoView.setAnimation(logoView.ANIMATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logoView.clearAnimation();
    }

    @Override
    protected void onStop() {
        // Only signals the worker; its loops and step guards see the flag at their next check.
        super.onStop();
        startingThread.stopProcessing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (errorIntentReceiver != null) {
            _unregisterReceivers();
        }
        if(tracker != null){
            tracker.stopSession();
        }
    }

    @Override
    public void onBackPressed() {
        startingThread.stopProcessing();
        VegaApplication.getInstance().exit();
        finish();
    }

    /**
     * Empty so the base class registers nothing; this activity registers its own receivers in
     * onCreate and removes them in onDestroy.
     */
    @Override
    protected void registerReceivers() {
        //super override
    }

    @Override
    protected void unregisterReceivers() {
        //super override
    }

    /**
     * Each receiver takes the application's next intent priority. For ordered broadcasts, the
     * abortBroadcast calls in both receive methods keep these intents from reaching receivers of
     * lower priority.
     */
    protected void _registerReceivers() {
        VegaApplication app = (VegaApplication) getApplicationContext();
        IntentFilter af = I.CRITICAL_ERROR.createFilter();
        af.setPriority(app.getNextIntentPriority());
        getApplicationContext().registerReceiver(errorIntentReceiver, af);

        IntentFilter gf = I.CURRENT_USER_DATA_CHANGED.createFilter();
        I.CURRENT_USER_INFO_CHANGED.addToFilter(gf);
        I.LOBBY_LIST_CHANGED.addToFilter(gf);
        I.JOINED_TO_LOBBY.addToFilter(gf);
        I.PLAYROOM_LIST_CHANGED.addToFilter(gf);
        I.FRIEND_LIST_RECEIVED.addToFilter(gf);
        gf.setPriority(app.getNextIntentPriority());
        getApplicationContext().registerReceiver(gameIntentReceiver, gf);
    }

    /**
     * Called from onDestroy when the receivers were registered.
     */
    protected void _unregisterReceivers() {
        // Both receivers are removed together because _registerReceivers always registers them as
        // a pair.
        getApplicationContext().unregisterReceiver(errorIntentReceiver);
        getApplicationContext().unregisterReceiver(gameIntentReceiver);
    }

    @Override
    protected void translate() {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(R.id.idStartingStatusText, R.string.loading);
        map.put(R.id.idStartingTryAgainButton, R.string.try_again);
        map.put(R.id.idStartCopyright, R.string.copyright_mb);
        map.put(R.id.idStartingBackToSNSel, R.string.back_to_sn_selection);
        T.t(this, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (snConnector != null) {
            snConnector.onConnectorActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Translates the id through T rather than the platform resources. Like the String overload, it
     * is called only from code running on the UI thread.
     */
    private void setStatusText(int stringId) {
        TextView tv = (TextView) findViewById(R.id.idStartingStatusText);
        tv.setText(T.t(stringId));
    }

    private void setStatusText(String text) {
        TextView tv = (TextView) findViewById(R.id.idStartingStatusText);
        tv.setText(text);
    }

    /**
     * Sets both the JVM default locale and the application resources' configuration, so later T.t
     * and getString calls use the new language. A running worker is stopped and awaited before a
     * fresh StartActivity is launched to restart the sequence in that language. When called from
     * onCreate the worker is still null, so only the launch happens.
     */
    protected void switchLanguageTo(Locale locale) {
        L.d("Switching language to " + locale);
        Resources res = getApplicationContext().getResources();
        // Change locale settings in the app.
        Locale.setDefault(locale);
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        getApplicationContext().getResources().updateConfiguration(conf, dm);
        if (startingThread != null && !startingThread.isStopped()) {
            startingThread.stopProcessing();
            startingThread.waitDeath();
        }
        Intent startingIntent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(startingIntent);
    }

    /**
     * Returns true when it has redirected to the last active screen and finished this activity;
     * onCreate uses that to skip its setup.
     */
    protected boolean checkAndFinishIfAlreadyRunning() {
        boolean launched = false;
        boolean serviceRunning = VegaApplication.getInstance().checkIfGameServiceRunning();
        Activity lastActivity = VegaApplication.getInstance().getLastActivity();
        if (serviceRunning && lastActivity != null && !(lastActivity instanceof StartActivity)) {
            Intent mainMenuIntent = new Intent(getApplicationContext(), VegaApplication.getInstance().getLastActivity().getClass());
            mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mainMenuIntent);
            finish();
            launched = true;
        }
        return launched;
    }

    /**
     * If the game state already says joined, the join is handled at once; otherwise a join is
     * requested for the state's lobby id, and the resulting JOINED_TO_LOBBY broadcast calls
     * onLobbyJoin.
     */
    protected void joinLobbyIfNecessary() {
        GameState gs = gameService.getGameState();
        if (gs.isJoinedToLobby()) {
            onLobbyJoin();
        } else {
            gameService.getMainController().joinLobby(gs.getLobbyId());
        }
    }

    /**
     * The playroom list requested here produces PLAYROOM_LIST_CHANGED, one of the events required
     * before startup can finish.
     */
    protected void onLobbyJoin() {
        gameService.getMainController().refreshPlayroomList();
    }

    /**
     * Opens the store's details page for this package; the caller then exits the app.
     */
    protected void redirectToMarketForUpdate() {
        VegaApplication app = VegaApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + app.getPackageName()));
        startActivity(intent);
    }

    /**
     * The overlay is inflated only when it is absent, so a repeated MSG_SELECT_SN adds no
     * duplicate buttons. Sizes scale with screen width: at 1280 px the font is 1280/40 = 32 px,
     * the shadow radius 32/6 ≈ 5.3 px, the shadow offset 1.6 px, and each button 1280*4/13 = 393
     * px wide. Buttons follow the order returned for the country code.
     */
    protected void showSnSelection() {
        View snSelection = findViewById(R.id.idSnSelection);
        if (snSelection == null) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            getLayoutInflater().inflate(R.layout.start_sn_selection, root);
            findViewById(R.id.idSnSelection).setBackgroundDrawable(MainBGRenderer.getPlainBg());
            CommonHelpers.getScreenSizeGroup();
            int screenWidth = CommonHelpers.getScreenWidth(this);
            int fontSize = screenWidth / 40;
            LinearLayout cntr = (LinearLayout) findViewById(R.id.idSnSelectionBtnsCntr);
            List<SocialNetworkType> snTypes = CommonHelpers.getAvailableOrderedSNList(getApplicationContext(), countryCode);
            for (SocialNetworkType snType : snTypes) {
                Button bt = new BigTextButton(this, null);
                bt.setBackgroundDrawable(new BigBtDrawable(snType.getSelectionButtonColor()));
                bt.setText(T.t(snType.getPlayMeTitle()));
                bt.setTextColor(0xffffffff);
                bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                bt.setShadowLayer(fontSize / 6.0f, 0.0f, fontSize / 20.0f, 0xff000000);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 4 / 13, LinearLayout.LayoutParams.MATCH_PARENT);
                cntr.addView(bt, lp);
                final SocialNetworkType finalSnType = snType;
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The application's selection is what the worker reads when loading
                        // network configuration; setting snTypeSelected last releases the worker's
                        // 500 ms polling loop.
                        VegaApplication.getInstance().selectSnType(finalSnType);
                        StartActivity.this.snType = finalSnType;
                        hideSnSelection();
                        snTypeSelected = true;
                    }
                });
            }
        }
    }

    /**
     * Removes the whole overlay so that showSnSelection can inflate it again later.
     */
    protected void hideSnSelection() {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        root.removeView(findViewById(R.id.idSnSelection));

    }


    /**
     * One pass of the startup sequence. Each step is guarded by isMustStopProcessing. A failing
     * step posts MSG_ERROR and returns, leaving the remaining steps to a later worker.
     */
    protected class StartingThread extends BasicThread {

        @Override
        protected void execute() {
            L.d("Starting threat starts working");
            ConfigSettings.getInstance();
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Any of getSystemService, getNetworkInfo or mWifi being null will make this check
            // throw; a missing mobile network counts as offline. Only Wi-Fi and mobile links count
            // as online.
            if (!mWifi.isConnected() && (mMobile == null || !mMobile.isConnected())) {
                // Without a connection the thread posts the error and ends, because every other
                // step lives in the else branch.
                Message errorMsg = Messages.create(MSG_ERROR, R.string.no_internet_conn);
                handler.sendMessage(errorMsg);
            } else {
                if (!isMustStopProcessing()) {
                    if(!baseConfigurationLoaded) {
                        handler.sendEmptyMessage(MSG_LOAD_CONFIGURATION);
                        try {
                            SNOrder.getInstance().clear();
                            loadBaseRemoteConfiguration();
                            // The flag is set only after a successful load, so a failure is
                            // retried in full by the next worker.
                            baseConfigurationLoaded = true;
                        } catch (Exception e) {
                            Message errorMsg = Messages.create(MSG_ERROR, R.string.configuration_load_failed);
                            handler.sendMessage(errorMsg);
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                // Read from the application on every pass, so clearing the selection with the back
                // button forces the overlay to appear again.
                snTypeSelected = VegaApplication.getInstance().getSelectedSnType()!= null;
                if (!isMustStopProcessing() && !snTypeSelected) {
                    handler.sendEmptyMessage(MSG_SELECT_SN);
                    // Ends when a button click sets the flag or the worker is told to stop.
                    while (!isMustStopProcessing() && !snTypeSelected) {
                        StartActivity.this.l.d("Waiting while user selects Social Network Type");
                        try {
                            sleep(500);
                        } catch (Exception e) {//NOP
                        }
                    }
                }
                // Unlike the base configuration, this step has no completion check, so every pass
                // reloads the network-specific configuration.
                if (!isMustStopProcessing()) {
                    handler.sendEmptyMessage(MSG_LOAD_SN_CONFIGURATION);
                    try {
                        loadRemoteConfigurationForSelectedSocialNetwork();
                        snConfigurationLoaded = true;
                    } catch (Exception e) {
                        Message errorMsg = Messages.create(MSG_ERROR, R.string.configuration_load_failed);
                        handler.sendMessage(errorMsg);
                        e.printStackTrace();
                        return;
                    }
                }
                // Still false here only if the worker was stopped while waiting for a selection.
                if (snTypeSelected) {
                    snConnector = VegaApplication.getInstance().getSnConnector();
                    if (!isMustStopProcessing() && !snConnector.isConnected(StartActivity.this)) {
                        handler.sendEmptyMessage(MSG_SN_CONNECT);
                        // The connection itself is started on the UI thread by MSG_SN_CONNECT.
                        // This loop polls every 100 ms; a listener error posts MSG_ERROR, whose
                        // stopProcessing ends the loop.
                        while (!snConnector.isConnected(StartActivity.this) && !isMustStopProcessing()) {
                            L.d("Waiting for " + snType + " connection");
                            try {
                                sleep(100);
                            } catch (Exception e) {//NOP
                            }
                        }
                    }
                }
                // When the network reports a user locale different from the current one, the
                // switch is handed to the UI thread and this pass ends; the new StartActivity
                // repeats startup in that language.
                if (!isMustStopProcessing() && snConnector.hasOwnUserLocale()) {
                    Locale snUserLocale = snConnector.getUserLocale();
                    Locale currentLocale = getApplicationContext().getResources().getConfiguration().locale;
                    L.d("Current language: " + currentLocale + " / SN language: " + snUserLocale);
                    if (snUserLocale != null && !currentLocale.equals(snUserLocale)) {
                        handler.sendEmptyMessage(MSG_SWITCH_TO_SN_LOCALE);
                        return;
                    }
                }
                // Translations are loaded only once per activity instance; the progress message is
                // posted only after loadI18n returns without throwing.
                if (!translationsLoaded && !isMustStopProcessing()) {
                    handler.sendEmptyMessage(MSG_LOAD_I18N);
                    try {
                        loadI18n();
                        handler.sendEmptyMessage(MSG_I18N_LOADED);
                        translationsLoaded = true;
                    } catch (Exception e) {
                        Message errorMsg = Messages.create(MSG_ERROR, R.string.i18n_load_failed);
                        handler.sendMessage(errorMsg);
                        return;
                    }
                }
                // A version below the remote minimum shows the forced-update dialog and skips the
                // rest; dismissing that dialog exits the application. If processing was stopped,
                // the check is skipped and the else branch runs, where most steps test the stop
                // flag again.
                if (!isMustStopProcessing() && !checkVersionCode()) {
                    handler.sendEmptyMessage(MSG_MANDATORY_APP_UPDATE);
                } else {
                    if (!gameServiceStarted && !isMustStopProcessing()) {
                        handler.sendEmptyMessage(MSG_START_GAME_SERVICE);
                        boolean bounded = false;
                        // Binding is attempted until bindToGameService reports success, then the
                        // loop waits, polling every 100 ms, for the gameService field to become
                        // non-null.
                        while (!isMustStopProcessing() && gameService == null) {
                            if (!bounded) {
                                bounded = bindToGameService();
                            }
                            L.d("Waiting for bounded GameService");
                            try {
                                sleep(100);
                            } catch (Exception ignored) {
                            }
                        }
                        // Being bound is not enough; startup also waits for the service to report
                        // itself functional.
                        while (!isMustStopProcessing() && (gameService == null || !gameService.isFunctional())) {
                            L.d("Waiting for started GameService");
                            try {
                                sleep(100);
                            } catch (Exception ignored) {
                            }
                        }
                        // Marked started only when the waits ended normally, so an interrupted
                        // wait is repeated by the next worker.
                        if(!isMustStopProcessing()){
                            gameServiceStarted = true;
                        }
                    }

                    // load google markets list
                    try {
                        // A failed load is only logged and startup continues. This step runs
                        // without checking the stop flag.
                        loadMarketProductList();
                        L.d("Market lst: " + MarketProductList.getInstance().getList());
                    } catch (Exception e) {
                        L.e("Loading market product list failed");
                    }

                    // Requests user data, lobbies and friends. The receiver chains further
                    // requests: LOBBY_LIST_CHANGED leads to a lobby join, the join leads to a
                    // playroom list request, and CURRENT_USER_DATA_CHANGED leads to a user info
                    // request.
                    if (!isMustStopProcessing() && gameServiceStarted) {
                        L.d("Loading game data");
                        handler.sendEmptyMessage(MSG_LOADING_GAME_DATA);
                        gameService.getMainController().refreshCurrentUserData();
                        gameService.getMainController().refreshLobbyList();
                        gameService.getMainController().refreshFriendList();
                        // Counts 100 ms polls. The count is tested before each increment, so the
                        // first re-request happens when it reaches 51, about 5.1 s into the wait.
                        // The start bundle is then requested, every request is reissued and the
                        // count restarts at 0.
                        int waitCount = 0, MAX_WAIT = 50;
                        while (!isMustStopProcessing() && !gameIntentReceiver.isNecessaryGameDataLoaded()) {
                            L.d("Waiting game data");
                            if (waitCount > MAX_WAIT) {
                                L.d("Someone ate our response?");
                                try {
                                    gameService.requestStartBundle();
                                } catch (VegaException e) {
                                    L.e("Cannot request start bundle", e);
                                    Message errorMsg = Messages.create(MSG_ERROR, R.string.starting_error);
                                    handler.sendMessage(errorMsg);
                                    return;
                                }
                                MainController mc = gameService.getMainController();
                                mc.refreshCurrentUserData();
                                mc.refreshUserInfo();
                                mc.refreshLobbyList();
                                mc.refreshFriendList();
                                mc.joinLobby(gameService.getGameState().getLobbyId());
                                mc.refreshPlayroomList();
                                waitCount = 0;
                                L.d("controller: " + gameService.getMainController());
                            }
                            waitCount++;
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {
                            }
                        }
                        // Skipped when the loop ended because of a stop request rather than
                        // because the data arrived.
                        if (gameIntentReceiver.isNecessaryGameDataLoaded()) {
                            handler.sendEmptyMessage(MSG_GAME_DATA_READY);
                        }
                    }
                    // The ready status stays on screen for 500 ms before the handler switches to
                    // the next activity and finishes this one.
                    if (!isMustStopProcessing()) {
                        handler.sendEmptyMessage(MSG_READY);
                        try {
                            sleep(500);
                        } catch (Exception e) {//NOP
                        }
                        handler.sendEmptyMessage(MSG_MOVE_TO_NEXT_SCREEN);
                    }
                }
            }
        }

        /**
         * Compares the installed version code with the remote minimum. For example, an app at 41
         * with a minimum of 42 returns false and triggers the forced update.
         */
        private boolean checkVersionCode() {
            int appVersionCode = CommonHelpers.getVersionCode();
            int minVersionCode = ConfigSettings.getInstance().getRemoteConfig().getMinVersionCode();
            return appVersionCode >= minVersionCode;
        }

        /**
         * The URL comes from local settings. The loaded configuration replaces the one held by
         * ConfigSettings, which is where later steps read it from.
         */
        private void loadBaseRemoteConfiguration() throws Exception {
            ConfigSettings cfs = ConfigSettings.getInstance();

            RemoteConfigLoader cfLoader = RemoteConfigLoaderFactory.createLoader();
            cfLoader.setUrl(cfs.getRemoteConfigurationUrl());
            RemoteConfig baseRemoteConfig = cfLoader.load();
            cfs.setRemoteConfig(baseRemoteConfig);
        }

        /**
         * The loader is built for the selected network and given the stored configuration as its
         * base; its URL comes from that configuration's entry for the network. The result replaces
         * the stored configuration.
         */
        private void loadRemoteConfigurationForSelectedSocialNetwork() throws Exception {
            ConfigSettings cfs = ConfigSettings.getInstance();
            RemoteConfig baseConfig = cfs.getRemoteConfig();
            SocialNetworkType snType = VegaApplication.getInstance().getSelectedSnType();
            RemoteConfigLoader rcLoader = RemoteConfigLoaderFactory.createLoader(snType);
            rcLoader.setBase(baseConfig);
            RemoteConfig.SocialNetworkConfiguration snConfig = baseConfig.getSocialNetworkListConfiguration().getConfig(snType);
            rcLoader.setUrl(snConfig.getUrl());
            RemoteConfig snRemoteConfig = rcLoader.load();
            cfs.setRemoteConfig(snRemoteConfig);
        }

        /**
         * Tries the device language at the build's i18n code, then at the code the remote
         * configuration lists for that language if it differs. If neither succeeds, it repeats the
         * same two attempts for "en". For a "de" device whose listed code differs from the build
         * code, up to four URLs may be tried: de at the build code, de at the listed code, en at
         * the build code, en at the listed code. It throws unless a device-language load or the
         * English build-code load succeeded.
         */
        private void loadI18n() throws Exception {
            boolean translationsForRequiredLanguageCodeLoaded = false;
            ConfigSettings cfs = ConfigSettings.getInstance();
            Locale locale = getApplicationContext().getResources().getConfiguration().locale;
            String languageCode = locale.getLanguage();
            String url = cfs.getRemoteConfig().getI18nConfiguration().getUrl(languageCode, cfs.getI18nBuildVersionCode());
            try {
                loadI18n(url);
                translationsForRequiredLanguageCodeLoaded = true;
            } catch (Exception e) {
                L.e("Could not load messages from address [" + url + "]", e);
            }
            RemoteConfig.I18nConfiguration.LocaleInfo localeInfo = cfs.getRemoteConfig().getI18nConfiguration().getLocaleInfoFor(languageCode);
            if (localeInfo != null && !cfs.getI18nBuildVersionCode().equals(localeInfo.getCode())) {
                url = cfs.getRemoteConfig().getI18nConfiguration().getUrl(languageCode, localeInfo.getCode());
                try {
                    loadI18n(url);
                    translationsForRequiredLanguageCodeLoaded = true;
                } catch (Exception e) {
                    L.e("Could not load messages from address [" + url + "]", e);
                }
            }
            boolean translationsForEnLanguageCodeLoaded = false;
            if (!translationsForRequiredLanguageCodeLoaded) {
                languageCode = "en";
                url = cfs.getRemoteConfig().getI18nConfiguration().getUrl(languageCode, cfs.getI18nBuildVersionCode());
                try {
                    loadI18n(url);
                    translationsForRequiredLanguageCodeLoaded = true;
                    translationsForEnLanguageCodeLoaded = true;
                } catch (Exception e) {
                    L.e("Could not load messages from address [" + url + "]", e);
                }
                localeInfo = cfs.getRemoteConfig().getI18nConfiguration().getLocaleInfoFor(languageCode);
                if (localeInfo != null && !cfs.getI18nBuildVersionCode().equals(localeInfo.getCode())) {
                    url = cfs.getRemoteConfig().getI18nConfiguration().getUrl(languageCode, localeInfo.getCode());
                    try {
                        loadI18n(url);
                    } catch (Exception e) {
                        L.e("Could not load messages from address [" + url + "]", e);
                    }
                }
            }
            if (!translationsForRequiredLanguageCodeLoaded && !translationsForEnLanguageCodeLoaded) {
                throw new VegaException("Can not load translations");
            }
        }

        /**
         * Reads the whole response into memory one byte at a time (the buffer starts at 64 KiB and
         * grows) before parsing. The handler serves as both content and error handler and writes
         * entries into the shared T instance, so a later successful load overlays an earlier one.
         */
        private void loadI18n(String address) throws Exception {
            RemoteResourceLoader loader = new RemoteResourceLoader();
            InputStream is = loader.requestByGet(address, true);
            ByteArrayBuffer buffer = new ByteArrayBuffer(64 * 1024);
            while (true) {
                int nextByte = is.read();
                if (nextByte == -1) {
                    break;
                } else {
                    buffer.append(nextByte);
                }
            }
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser parser = saxParserFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            I18nXmlHandler i18nXmlHandler = new I18nXmlHandler(T.getInstance());
            reader.setContentHandler(i18nXmlHandler);
            reader.setErrorHandler(i18nXmlHandler);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer.toByteArray());
            InputSource inputSource = new InputSource(bais);
            reader.parse(inputSource);
        }

        /**
         * Skipped entirely when market billing is disabled. The inventory URL is keyed by the
         * selected network's enum name. If the remote list parses to no records, the bundled
         * fallback resource is loaded instead.
         */
        private void loadMarketProductList() throws Exception {
            if (!ConfigSettings.getInstance().getRemoteConfig().getGoogleMarketConfiguration().isEnabled()) {
                L.d("Market billing disabled, skip loading list");
                return;
            }
            RemoteResourceLoader loader = new RemoteResourceLoader();

            String sn = VegaApplication.getInstance().getSelectedSnType().name();
            String url = ConfigSettings.getInstance().getRemoteConfig().getGoogleMarketConfiguration().getInventoryUrl(sn);

            InputStream is = loader.requestByGet(url, true);
            loadMarketProductList(is);
            if (MarketProductList.getInstance().getList().isEmpty()) {
                L.d("Remote market item list empty, load local fallback");
                is = ResourceLoaderFactory.createResourceLoader().getDataStream(R.raw.google_market_product_list_fallback);
                loadMarketProductList(is);
            }
        }

        /**
         * Clears the shared list first, so each call replaces the list rather than appending to
         * it. Lines that parse to null are skipped, so a response with no valid lines leaves the
         * list empty.
         */
        private void loadMarketProductList(InputStream is) throws Exception {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            MarketProductList.getInstance().getList().clear();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                GoogleMarketInventoryRecord rec = GoogleMarketInventoryRecord.parse(line);
                if (rec != null) {
                    L.d("Loaded market item: " + rec);
                    MarketProductList.getInstance().getList().add(rec);
                }
            }
            reader.close();
        }

    }
    /**
     * onComplete does nothing because the worker detects success by polling isConnected.
     */
    protected class SnConnectorListener implements SnConnector.Listener {

        @Override
        public void onComplete() {
            //NOP
        }

        @Override
        public void onError() {
            String error = getString(R.string.conn_error);
            if (!isFocused()) {
                Message errorMsg = Messages.create(MSG_ERROR, snType + error);
                handler.sendMessage(errorMsg);
            } else {
                CommonHelpers.reportError(getApplicationContext(), snType + error);
            }

        }

        @Override
        public void onCancel() {
            if (!isFocused()) {
                VegaApplication temp = VegaApplication.getInstance();
                temp.selectSnType(null);
                temp.removeSnConnector();
                snTypeSelected = false;
                handler.sendEmptyMessage(MSG_ERROR);
            } else {
                CommonHelpers.reportError(getApplicationContext(), R.string.conn_cancel);
            }
        }
    }

    /**
     * Handles critical-error broadcasts: logs the user out of the network and shows the intent's
     * message id or text through MSG_ERROR, where the id wins when both are present.
     */
    protected class ErrorIntentReceiver extends SafeBroadcastReceiver {

        public ErrorIntentReceiver(Logger logger) {
            super(logger);
        }

        @Override
        public void receive(Context context, Intent intent) {
            l.d("Application intent received: " + intent.getAction());
            abortBroadcast();
            int messageResourceId = intent.getIntExtra(K.R_UI_MESSAGE.getKey(), -1);
            String message = intent.getStringExtra(K.UI_MESSAGE.getKey());
            snConnector.logout(getApplicationContext());
            Message errorMsg = Messages.create(MSG_ERROR, messageResourceId, message);
            handler.sendMessage(errorMsg);
        }
    }

    /**
     * Records each required game-data event as it arrives. Receivers run on the main thread while
     * StartingThread reads the map, which is why the map is concurrent.
     */
    protected class GameIntentReceiver extends SafeBroadcastReceiver {

        protected Map<I, Boolean> gameDataEventsProcessed = new ConcurrentHashMap<I, Boolean>();

        public GameIntentReceiver(Logger logger) {
            super(logger);
        }

        @Override
        public void receive(Context context, Intent intent) {
            l.d("Application game intent received: " + intent.getAction());
            abortBroadcast();
            // Actions that don't match a known key yield null and are ignored without logging.
            I ia = I.valueByKey(intent.getAction());
            if (ia != null) {
                switch (ia) {
                    case JOINED_TO_LOBBY:
                        onLobbyJoin();
                        gameDataEventsProcessed.put(I.JOINED_TO_LOBBY, true);
                        break;
                    case CURRENT_USER_DATA_CHANGED:
                        gameService.getMainController().refreshUserInfo();
                        gameDataEventsProcessed.put(I.CURRENT_USER_DATA_CHANGED, true);
                        break;
                    case CURRENT_USER_INFO_CHANGED:
                        gameDataEventsProcessed.put(I.CURRENT_USER_INFO_CHANGED, true);
                        break;
                    case LOBBY_LIST_CHANGED:
                        joinLobbyIfNecessary();
                        gameDataEventsProcessed.put(I.LOBBY_LIST_CHANGED, true);
                        break;
                    case PLAYROOM_LIST_CHANGED:
                        gameDataEventsProcessed.put(I.PLAYROOM_LIST_CHANGED, true);
                        break;
                    case FRIEND_LIST_RECEIVED:
                        gameDataEventsProcessed.put(I.FRIEND_LIST_RECEIVED, true);
                        break;
                    default:
                        l.e("Ignoring intent: " + ia);
                        break;
                }
            }
        }

        /**
         * True only when the game state reports a joined lobby and all five required events have
         * been seen at least once. Entries are never removed, so events seen earlier still count
         * for a later worker in the same activity.
         */
        public boolean isNecessaryGameDataLoaded() {
            return gameService.getGameState().isJoinedToLobby() &&
                    gameDataEventsProcessed.get(I.CURRENT_USER_DATA_CHANGED) != null &&
                    gameDataEventsProcessed.get(I.CURRENT_USER_INFO_CHANGED) != null &&
                    gameDataEventsProcessed.get(I.LOBBY_LIST_CHANGED) != null &&
                    gameDataEventsProcessed.get(I.PLAYROOM_LIST_CHANGED) != null &&
                    gameDataEventsProcessed.get(I.FRIEND_LIST_RECEIVED) != null;
        }
    }
}
