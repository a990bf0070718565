/*
 * Base for screens that must stay tied to a running game service: it binds on create, start and
 * resume, and unbinds on pause and stop. When the service is not running, it quits the application
 * instead. A receiver registered on the application context turns global game events into screen
 * changes, error dialogs or handler messages, and the handler shows or removes a reconnect
 * overlay. Error text is staged in volatile fields before the error dialog is shown, and
 * prepareDialog reads it back. Back navigation returns to an intent passed in the extras, or else
 * to the main menu.
 */
package com.brivonix.vega.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgError;
import com.brivonix.vega.android.dialogs.DlgSystemMessage;
import com.brivonix.vega.android.drawable.DialogBgDrawable;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.brivonix.vega.android.util.SafeHandler;
import com.brivonix.vega.android.util.SoundManager;
import com.facebook.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class UsualActivity extends BaseActivity
{
	/**
	 * Message codes for the handler field below; the receiver posts them so that overlay changes
	 * run through the handler rather than inside the receive callback.
	 */
	public static final int MSG_ON_DISCONNECT = 1;
	public static final int MSG_ON_RECONNECT = 2;

	/**
	 * Staged by showCustomErrorDialog or by the receiver's error path and read in prepareDialog;
	 * errorKey is compared with "error.internal" when the error dialog closes.
	 */
	protected volatile String errorKey;
	protected volatile String errorTitle;
	protected volatile String errorMessage;

	/**
	 * errorDialogOpen keeps error dialogs from stacking: it is set before the dialog is shown and
	 * cleared in its dismiss listener. reconnectBlockerShown keeps the overlay from being inflated
	 * twice or removed when absent.
	 */
	protected volatile boolean errorDialogOpen = false;
	protected volatile boolean reconnectBlockerShown = false;

	protected GlobalIntentReceiver globalIntentReceiver;
	/**
	 * Target of back navigation, taken from the launching intent's extras in onResume.
	 */
	protected Intent backIntent;

	/**
	 * When the game service is not running, this quits the application, finishes this screen and
	 * returns false; otherwise it delegates to the parent binding. It is called on create, start
	 * and resume, so each of these re-checks the service.
	 */
	@Override
	protected boolean bindToGameService()
	{
		boolean result = true;
		if (!VegaApplication.getInstance().checkIfGameServiceRunning())
		{
			VegaApplication.getInstance().exit();
			finish();
			result = false;
		} else
		{
			result = super.bindToGameService();
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setSensorLandscapeOrientation();
		// registerReceivers and unregisterReceivers both use this same object, so it has to exist
		// before registration.
		globalIntentReceiver = new GlobalIntentReceiver(l, handler);

		bindToGameService();
	}

	/**
	 * Looks up the sensor-landscape constant and setRequestedOrientation by reflection. Where
	 * either is missing, the failure is only logged and the screen keeps its default orientation.
	 */
	private void setSensorLandscapeOrientation()
	{
		try
		{
			Object sensLand;

			Field fSensLand = ActivityInfo.class.getField("SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
			sensLand = fSensLand.get(null);

			Method setReqOrMethod = Activity.class.getMethod("setRequestedOrientation", int.class);
			setReqOrMethod.invoke(this, sensLand);
		}
		catch (NoSuchFieldException e)
		{
			l.d("No field SCREEN_ORIENTATION_SENSOR_LANDSCAPE in API");
		}
		catch (IllegalAccessException e)
		{
			l.d("Can't access SCREEN_ORIENTATION_SENSOR_LANDSCAPE field");
		}
		catch (NoSuchMethodException e)
		{
			l.d("No method setRequestedOrientation() in API");
		}
		catch (InvocationTargetException e)
		{
			l.e("Can't set orientation", e);
		}
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		bindToGameService();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		bindToGameService();

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Only a non-null parcel replaces backIntent, so a screen resumed with extras that
			// lack the key keeps its previous target.
			Intent newBackIntent = extras.getParcelable(K.BACK_INTENT.getKey());
			if (newBackIntent != null)
			{
				backIntent = newBackIntent;
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Unbinding in both onPause and onStop mirrors the binding in both onStart and onResume.
		unbindFromGameService();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		unbindFromGameService();
	}

	@Override
	protected void registerReceivers()
	{
		VegaApplication app = (VegaApplication) getApplicationContext();

		// Covers every action GlobalIntentReceiver handles. The priority supplied by the
		// application decides the order in which receivers see ordered broadcasts, and a receiver
		// that aborts stops delivery to the ones after it.
		IntentFilter filter = I.CRITICAL_ERROR.createFilter();
		I.FINISH.addToFilter(filter);
		I.JOINED_TO_GAME.addToFilter(filter);
		I.FOUND_AND_JOINED_TO_GAME.addToFilter(filter);
		I.DISCONNECTED.addToFilter(filter);
		I.RECONNECT_FAIL.addToFilter(filter);
		I.RECONNECTED.addToFilter(filter);
		I.SYSTEM_MESSAGE_RECEIVED.addToFilter(filter);

		filter.setPriority(app.getNextIntentPriority());

		// Registered on the application context rather than the activity, so unregisterReceivers
		// has to use the same context.
		getApplicationContext().registerReceiver(globalIntentReceiver, filter);
	}

	@Override
	protected void unregisterReceivers()
	{
		getApplicationContext().unregisterReceiver(globalIntentReceiver);
	}

	@Override
	protected Dialog createDialog(int id)
	{
		Dialog dialog = null;
		// Builds dialogs for three ids; for any other id the result is null.
		switch (id)
		{
			case D.ERROR:
			{
				dialog = new DlgError(this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface dialogInterface)
					{
						// Clearing the flag lets the next critical error open a dialog again.
						// Closing an internal error broadcasts DISCONNECTED, which the receiver
						// turns into the reconnect overlay and a reconnect request.
						errorDialogOpen = false;
						if (errorKey != null &&
								errorKey.equalsIgnoreCase("error.internal"))
						{
							Intent i = I.DISCONNECTED.createIntent();
							getApplicationContext().sendOrderedBroadcast(i, null);
						}
					}
				});
				break;
			}
			case D.BUY_GIFTS:
			{
				dialog = new DlgBuyGifts(this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface dialogInterface)
					{
						DlgBuyGifts dlg = (DlgBuyGifts) dialogInterface;
						// A purchase is sent only when the dialog ended in its resulting state;
						// any other dismissal sends nothing.
						if (dlg.isResultingState())
						{
							long giftId = dlg.getSelectedGiftId();
							Object[] userIds = dlg.getUserIds();

							gameService.getMainController().buyGift(giftId, userIds);
						}
					}
				});
				break;
			}
			case D.SYSTEM_MESSAGE:
			{
				dialog = new DlgSystemMessage(this);
				break;
			}
		}
		return dialog;
	}

	@Override
	protected void prepareDialog(final int id, final Dialog dialog)
	{
		// Without a bound service the dialog is left as created, with no text set and no sound
		// played.
		if (gameService != null)
		{
			l.d("Show dialog: " + id + " / " + dialog.getClass().getName());
			super.prepareDialog(id, dialog);
			switch (id)
			{
				case D.ERROR:
				{
					SoundManager.playSound(R.raw.error);
					DlgError dlgError = (DlgError) dialog;
					dlgError.setTitle(errorTitle);
					dlgError.setMessage(errorMessage);
					dlgError.prepare();

					break;
				}
				case D.SYSTEM_MESSAGE:
				{
					DlgSystemMessage dlgSMsg = (DlgSystemMessage) dialog;
					// Shows only the first queued system message.
					dlgSMsg.setMessage(gameService.getGameState().getFirstSystemMessage());
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded to the connector after the parent has handled it, so a
		// connector flow started from any screen of this kind gets its result.
		SnConnector snConnector = VegaApplication.getInstance().getSnConnector();

		snConnector.onConnectorActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Final so that subclasses override backPressed instead. While the application is in its error
	 * state, back quits the whole application.
	 */
	@Override
	public final void onBackPressed()
	{
		if (VegaApplication.getInstance().getState().isError())
		{
			VegaApplication.getInstance().exit();
		} else
		{
			backPressed();
		}
	}

	protected void backPressed()
	{
		doBackActionAndFinish();
	}

	/**
	 * Without a back intent, any screen other than the main menu opens the main menu, while the
	 * main menu itself starts nothing. With a back intent, that intent is started.
	 */
	protected void doBackAction()
	{
		if (backIntent == null)
		{
			l.d("No back intent provided");
			if (!getClass().equals(MainMenuActivity.class))
			{
				l.d("Try to return to main menu");
				Intent mainMenuIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
				mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mainMenuIntent);
			}
		} else
		{
			l.d("Back to calling screen");
			startActivity(backIntent);
		}
	}

	protected void doBackActionAndFinish()
	{
		doBackAction();
		finish();
	}

	/**
	 * Passes this screen's own reorder-to-front intent as the target's back intent, which the
	 * target reads in onResume, so back from the target returns here.
	 */
	@SuppressWarnings({"unchecked"})
	protected void gotoActivity(Class activityClass)
	{
		l.d("Opening activity: " + activityClass);
		Intent intent = new Intent(getApplicationContext(), activityClass);

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(K.BACK_INTENT.getKey(), getBackIntent());
		startActivity(intent);
	}

	protected Intent getBackIntent()
	{
		Intent result = new Intent(getApplicationContext(), getClass());
		result.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		return result;
	}

	/**
	 * Inflates the overlay into the content view on top of the current layout. The flag turns
	 * repeat calls into no-ops until hideReconnectBlocker removes the overlay. The exit button
	 * quits the application.
	 */
	protected void showReconnectBlocker()
	{
		if (!reconnectBlockerShown)
		{
			reconnectBlockerShown = true;

			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

			getLayoutInflater().inflate(R.layout.reconnect_blocker, root);

			root.findViewById(R.id.idReconnectBlcoker).setBackgroundDrawable(DialogBgDrawable.createNoPadding());

			TextView tvMsg = (TextView) findViewById(R.id.idReconnectBlockerText);
			tvMsg.setText(T.t(R.string.err_reconnecting));

			Button exitBtn = (Button) findViewById(R.id.idReconnectBlockerExitButton);
			T.t(exitBtn, R.string.exit);
			exitBtn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					VegaApplication.getInstance().exit();
				}
			});
		}
	}

	protected void hideReconnectBlocker()
	{
		if (reconnectBlockerShown)
		{
			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
			// Removes the view by the same id that was used when inflating, and only then clears
			// the flag.
			root.removeView(findViewById(R.id.idReconnectBlcoker));
			reconnectBlockerShown = false;
		}
	}

	/**
	 * Hook run after a reconnect, but only when this screen is still the right one for the game
	 * state.
	 */
	protected void onReconnect()
	{
	}

	protected void showCustomErrorDialog(String errorTitle, String errorMessage)
	{
		// errorKey is cleared so that dismissing a custom error never triggers the internal-error
		// disconnect broadcast.
		errorKey = null;
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
		errorDialogOpen = true;

		showDialog(D.ERROR);
	}

	/**
	 * Returns true only when the screen matches the game state: the game table while playing, the
	 * main menu otherwise. Otherwise it opens the matching screen and finishes this one; for
	 * example, while playing on the winning hands screen, it opens the game table, finishes and
	 * returns false.
	 */
	protected boolean checkIfCurrentActivityIsActual()
	{
		boolean result = false;
		
		if (gameService.getGameState().isPlaying() && !(this instanceof GameTableActivity))
		{
			Intent gameTableIntent = new Intent(getApplicationContext(), GameTableActivity.class);
			gameTableIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			startActivity(gameTableIntent);
			finish();
		} else if (!gameService.getGameState().isPlaying() && !(this instanceof MainMenuActivity))
		{
			Intent mainMenuIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
			mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			startActivity(mainMenuIntent);
			finish();
		} else
		{
			result = true;
		}
		return result;
	}

	protected void showSystemMessageDialog()
	{
		// The game table never opens this dialog; other screens open it only when the queue is
		// non-empty.
		if (!(this instanceof GameTableActivity) && gameService.getGameState().getSystemMsgListSize() > 0)
		{
			showDialog(D.SYSTEM_MESSAGE);
		}
	}

	private Handler handler = new SafeHandler(l)
	{
		@Override
		public void unsafeHandleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_ON_DISCONNECT:
				{
					showReconnectBlocker();
					break;
				}
				case MSG_ON_RECONNECT:
				{
					hideReconnectBlocker();
					// The user data refresh runs even when this screen has just finished itself in
					// favour of another.
					if (checkIfCurrentActivityIsActual())
					{
						onReconnect();
					}
					gameService.getMainController().refreshCurrentUserData();
					break;
				}
				default:
					l.d("Unknown handler message");
			}
		}
	};

	protected class GlobalIntentReceiver extends SafeBroadcastReceiver
	{
		private final Handler handler;

		public GlobalIntentReceiver(Logger logger, Handler handler)
		{
			super(logger);
			this.handler = handler;
		}

		/**
		 * Unknown actions and every handled action except FINISH are aborted, so receivers with
		 * lower priority never get them. FINISH passes on, so every registered screen moves its
		 * task back and finishes. Apart from FINISH, actions are ignored while no service is
		 * bound.
		 */
		public void receive(Context context, Intent intent)
		{
			l.d("Global intent received: " + intent.getAction());
			I ia = I.valueByKey(intent.getAction());

			if (ia == null)
			{
				abortBroadcast();
			} else if (ia == I.FINISH)
			{
				moveTaskToBack(true);
				finish();
			} else
			{
				abortBroadcast();

				if (gameService != null)
				{
					if (ia == I.JOINED_TO_GAME || ia == I.FOUND_AND_JOINED_TO_GAME)
					{
						Intent gameTableIntent = new Intent(getApplicationContext(), GameTableActivity.class);
						gameTableIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						startActivity(gameTableIntent);
					} else if (ia == I.CRITICAL_ERROR)
					{
						// The dialog is shown only while the service reports that it is
						// functional.
						if (gameService.isFunctional())
						{
							showErrorDialogForIntent(intent);
						}
					} else if (ia == I.DISCONNECTED || ia == I.RECONNECT_FAIL)
					{
						handler.sendEmptyMessage(MSG_ON_DISCONNECT);
						// The reconnect is asked for one second after the blocker message is
						// posted, on the same thread without holding it, so the blocker appears
						// first.
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
								Intent reconnectIntent = I.START_RECONNECT.createIntent();
								getApplicationContext().sendOrderedBroadcast(reconnectIntent, null);
							}
						}, 1000);
					} else if (ia == I.RECONNECTED)
					{
						handler.sendEmptyMessage(MSG_ON_RECONNECT);
					} else if (ia == I.SYSTEM_MESSAGE_RECEIVED)
					{
						showSystemMessageDialog();
					}
				}
			}
		}

		private void showErrorDialogForIntent(Intent intent)
		{
			// A second error that arrives while the dialog is open is dropped, not queued.
			if (!errorDialogOpen)
			{
				errorDialogOpen = true;

				String errorKey = intent.getStringExtra(K.UI_MESSAGE.getKey());

				// A string extra is translated as a key. Otherwise the resource id extra, -1 when
				// absent, is passed to T.t, and any exception there leaves the message null. A
				// null message falls back to the generic error string.
				String errorMessage = errorKey;
				if (errorMessage == null)
				{
					try
					{
						int errorMessageResourceId = intent.getIntExtra(K.R_UI_MESSAGE.getKey(), -1);
						errorMessage = T.t(errorMessageResourceId);
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					errorMessage = T.t(errorKey);
				}

				if (errorMessage == null)
				{
					errorMessage = T.t(R.string.error);
				}

				UsualActivity.this.errorKey = errorKey;
				UsualActivity.this.errorMessage = errorMessage;
				UsualActivity.this.errorTitle = T.t(R.string.error_title);

				// The fields are filled in either way, but the dialog is shown only when the
				// screen is not finishing.
				if (!isFinishing())
				{
					showDialog(D.ERROR);
				}
			}
		}
	}
}
