/*
 * Shared lifecycle plumbing for the app's activities. Each lifecycle step records the activity as
 * the application's last activity. Receiver registration sits behind a flag, so the subclass's
 * registerReceivers and unregisterReceivers run in matched pairs and stay active only between
 * resume and pause. The game service is reached through a ServiceConnection created in onCreate:
 * startGameService starts the service with connection metadata, and bindToGameService and
 * unbindFromGameService manage the binding. Dialogs are created and prepared through the final
 * onCreateDialog and onPrepareDialog, which call createDialog and prepareDialog, and translate
 * runs once, on the first resume.
 */
package com.brivonix.vega.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.dialogs.BaseDialog;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.sn.SocialNetworkType;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.MainBGRenderer;
import com.facebook.android.R;
import com.meldaza.wheepoker.services.GameService;

/**
 * Base class for all activities into the project. 
 */
public abstract class BaseActivity extends Activity
{
	/**
	 * Logger for this class
	 */
    public final Logger l = LoggerFactory.createLogger(getClass()); 


    /**
     * Set by onServiceConnected and cleared on disconnect or unbind; null means no bound service,
     * so callers must check it before use.
     */
    protected GameService gameService;    
    protected Intent gameServiceIntent;
    protected ServiceConnection gameServiceConnection;
    
    /**
     * Determines if receivers have been registered
     */
    protected volatile boolean receiversRegistered = false;
    
    /**
     * True once a bind has been requested or an already held service has been reused;
     * unbindFromGameService clears it.
     */
    private boolean gameServiceBent = false;
    
    /**
     * True while no bind is outstanding; unbindFromGameService uses it to call unbindService at
     * most once per bind.
     */
    private boolean gameServiceUnbent = true;
    
    /**
     * Mirrors the latest window focus reported by onWindowFocusChanged.
     */
    private boolean focused = false;

    /**
     * Limits translate to a single call per activity instance, made at the first onResume.
     */
    private boolean translationApplied = false;
    
    
    /**
     * The activity is first created.
     */
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // A finishing activity is not recorded as the application's last activity.
        if (!isFinishing())
        {
            VegaApplication.getInstance().setLastActivity(this);
        }
        CommonHelpers.turnOffTitleBar(this);
        // The screen stays on while this window is shown, and the hardware volume keys adjust the
        // music stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(MainBGRenderer.getPlainBg());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);        
	    
        gameServiceIntent = new Intent(getApplicationContext(), GameService.class);
        gameServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service)
            {
                l.d("On service connected");
                // The cast assumes the binder is a GameService.GameServiceBinder, which the
                // service hands back from within this process.
                gameService = ((GameService.GameServiceBinder) service).getService();
            }
            
            @Override
            public void onServiceDisconnected(ComponentName componentName)
            {
            	l.d("On service disconnected");
                gameService = null;
            }
        };
    }

    /**
     * The activity is becoming visible to the user.
     * May be called more than once!
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        l.d("Start activity");
        VegaApplication.getInstance().setLastActivity(this);
        // onStart and onResume both register behind this flag, so the subclass hook runs once
        // however the two calls interleave; because onPause unregisters, resuming after a pause
        // registers again.
        if (!receiversRegistered)
        {
        	l.d("Registering receivers");
        	registerReceivers();
        	receiversRegistered = true;
        }
    }
    
    /**
     * This method is called after onStart(), when the activity is 
     * about to start interacting with the user.
     * May be called more than once!
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        l.d("Resume activity");
        VegaApplication.getInstance().setLastActivity(this);
        
        if (!receiversRegistered)
        {
        	l.d("Registering receivers");
        	registerReceivers();
        	receiversRegistered = true;
        }
        
        if(!translationApplied) {
        	translate();
        	translationApplied = true;
        }
    }
    
    /**
     * The system is about to resume another activity
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        l.d("Pause activity");
        // Receivers are unregistered here and again, behind the same guard, in onStop, so they
        // stay live only while the activity is resumed; the flag keeps the second call from
        // unregistering twice.
        if (receiversRegistered)
        {
        	l.d("Unregister receivers");
        	unregisterReceivers();
        	receiversRegistered = false;
        }
    }
    
    /**
     * The activity is no longer visible to the user.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        l.d("Stopping activity");
        if (receiversRegistered)
        {
        	l.d("Unregister receivers");
        	unregisterReceivers();
        	receiversRegistered = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        focused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }
    
    public boolean isFocused()
    {
        return focused;
    }
    
    protected abstract void registerReceivers();
    
	protected abstract void unregisterReceivers();


    /**
     * Final so that subclasses extend createDialog instead; a BaseDialog gets translate() once,
     * when it is created, and not on each showing.
     */
    @Override
    protected final Dialog onCreateDialog(int id)
    {
        Dialog dialog = createDialog(id);
        if (dialog instanceof BaseDialog) {
            ((BaseDialog)dialog).translate();
        }
        return dialog;
    }

    /**
     * Runs before every showing of a managed dialog, so data that changes between showings belongs
     * in prepareDialog.
     */
    @Override
    protected final void onPrepareDialog(int id, Dialog dialog)
    {
        prepareDialog(id, dialog);
    }

    /**
     * Creates appropriated dialog. <p>
     * <b>Note:</b> subclasses <b>must not</b> be overridden method 
     * {@link #onCreateDialog(int)} by using <code>super.onCreateDialog</code> mechanism.
     * It'll be more appropriate to use this method.
     * @param id dialog id (<code>int</code>)
     * @return dialog (<code>Dialog</code>), can be <code>null</code> 
     */
    protected Dialog createDialog(int id)
    {
        return null;
    }

    /**
     * Prepares appropriated dialog on demand.<p> 
     * @param id dialog id (<code>int</code>)
     * @param dialog dialog to prepare (<code>Dialog</code>)
     */
    protected void prepareDialog(int id, Dialog dialog)
    {
    }

	/**
	 * Starts the game service but does not bind it; the intent carries the connector's metadata,
	 * plus a "client" entry, under the "metaData" extra. Throws VegaException when no SN connector
	 * is set.
	 */
	protected void startGameService() throws VegaException
	{
        SnConnector connector = VegaApplication.getInstance().getSnConnector();
        if (connector == null)
        {
        	throw new VegaException("Can not start game service, SN connector is null");
        }
        
		Intent intent = new Intent(getApplicationContext(), GameService.class);
		Bundle metaData = addUserIdToConnectionMetaData(connector);
        metaData.putString("client", "wheepoker");
		intent.putExtra("metaData", metaData);
        getApplicationContext().startService(intent);
	}

	/**
	 * Adds to the Bundle returned by getConnectionMetaData. For a guest site it puts the stored
	 * guest id as "userId" (null if none was saved) and records true under the guest type id in
	 * the default preferences; for any other site it records false. The bundle must hold a "site"
	 * value, since equals is called on it.
	 */
	private Bundle addUserIdToConnectionMetaData(SnConnector snConnector)
	{
		Bundle connectionMetaData = snConnector.getConnectionMetaData();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		if(connectionMetaData.get("site").equals(SocialNetworkType.GUEST.getId())){
			String uniqueID = sharedPreferences.getString("GUEST_USER_ID_UNIQUE_KEY", null);
			connectionMetaData.putString("userId", uniqueID);
			sharedPreferences.edit().putBoolean(SocialNetworkType.GUEST.getId(), true).commit();
			l.d("-------------READ USER ID---------------- " + uniqueID);
		} else {
			sharedPreferences.edit().putBoolean(SocialNetworkType.GUEST.getId(), false).commit();
		}
		return connectionMetaData;
	}
	
	/**
	 * Returns true if a service is already held or if bindService accepts the request; only a
	 * refused bind returns false.
	 */
	protected boolean bindToGameService()
    {
        boolean result = true;
        if (gameService != null)
        {
            result = true;
            gameServiceBent = true;
            gameServiceUnbent = false;
            // corresponding service callback should not be expected...
        }
        else
        {
            // Flag 0 omits BIND_AUTO_CREATE, so this binding does not create the service by
            // itself; startGameService starts it, and gameService stays null until
            // onServiceConnected fires.
            gameServiceBent = getApplicationContext().bindService(gameServiceIntent, gameServiceConnection, 0);
            if (gameServiceBent)
            {
            	gameServiceUnbent = false;
                l.d("Bind to game service executed successfully");
            }
            else
            {
            	l.e("Bind to game service not successful");
            	result = false;
            }
        }
        return result;
    }

    protected void unbindFromGameService()
    {
        gameServiceBent = false;
        // Unbinding is skipped only when no bind is outstanding; a bind whose service has not
        // connected yet is released too.
        if (!gameServiceUnbent)
        {
            l.d("Unbind from game service executed");
            gameServiceBent = false;
            gameServiceUnbent = true;
            getApplicationContext().unbindService(gameServiceConnection);
            // Cleared here because unbinding does not trigger onServiceDisconnected.
            gameService = null;
        }
    }

    protected void showBuildDate(FrameLayout cntr)
    {
    }
    
    /**
     * Returning false keeps the options menu from being displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean superValue = true;
    	switch (item.getItemId()) {
    	case R.id.crash:
	    	break;
	    case R.id.requestDailyBonus:
	    	gameService.getMainController().requestDailyBonus();
	    	break;
    	default :
    		superValue = super.onOptionsItemSelected(item);
    	}
    	
    	return superValue;
    	
    }
    
    /**
     * Subclass hook, called from onResume only the first time the activity resumes.
     */
    protected abstract void translate();


}
