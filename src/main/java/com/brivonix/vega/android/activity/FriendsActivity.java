/*
 * Shows the player's friend list from the bound game service as rows sorted by name or by level,
 * and opens a player-info dialog for a chosen friend. Each resume starts a ServingThread that
 * polls until gameService is set, then posts MSG_GAME_SERVICE_READY to the handler, which fills in
 * the count and the name-sorted list on the UI thread. An info button stores the friend's id in
 * pendingDialogPlayerInfoUserId and asks the service for that user. FriendsIntentReceiver turns
 * the USER_INFO_RECEIVED broadcast into MSG_USER_INFO, and the handler shows the dialog only if
 * the id still matches. Rows that have been built are kept per sort order behind soft references
 * and reused while the garbage collector keeps them.
 */
package com.brivonix.vega.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.K;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.components.AvatarView;
import com.brivonix.vega.android.components.IconButton;
import com.brivonix.vega.android.dialogs.D;
import com.brivonix.vega.android.dialogs.DlgBuyGifts;
import com.brivonix.vega.android.dialogs.DlgPlayerInfo;
import com.brivonix.vega.android.drawable.ActionBtDrawable;
import com.brivonix.vega.android.drawable.FriendsIDrawable;
import com.brivonix.vega.android.drawable.FriendsLineDrawable;
import com.brivonix.vega.android.drawable.TabDrawable;
import com.brivonix.vega.android.game.model.User;
import com.brivonix.vega.android.game.model.UserInfo;
import com.brivonix.vega.android.infrastructure.i18n.T;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.sn.SnConnector;
import com.brivonix.vega.android.util.BasicThread;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.ImageHelpers;
import com.brivonix.vega.android.util.Messages;
import com.brivonix.vega.android.util.Pair;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.brivonix.vega.android.util.SafeHandler;
import com.brivonix.vega.android.util.StringUtils;
import com.facebook.android.R;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity to demonstrate player's current friends and their public info.
 */
public class FriendsActivity extends UsualActivity
{
    /**
     * Code for message: game service is ready
     */
    public static final int MSG_GAME_SERVICE_READY = 1;

    /**
     * Code for message: user info has been received
     */
    public static final int MSG_USER_INFO = 2;


    protected IconButton btnAddFriends;
    
    protected TextView tvTitleCount;
    
    /**
     * Tab bound to idBtnSortByName; its drawable switches between LEFT_ON and LEFT_OFF.
     */
    protected Button btnLadder;
    
    /**
     * Tab bound to idBtnSortByLevel; its drawable switches between RIGHT_ON and RIGHT_OFF.
     */
    protected Button btnEvents;

    /**
     * Holds the rows of whichever tab is shown; each show or hide clears it first.
     */
    protected LinearLayout contentView;
    
    /**
     * To read message from server
     */
    protected FriendsIntentReceiver intentReceiver;
    
    /**
     * Thread waiting for the game service to be bound
     */
    protected ServingThread servingThread;

    /**
     * Hold here last requested user id whose info is being shown (or about to show)
     */
    protected long pendingDialogPlayerInfoUserId = -1;

    /**
     * Rows built for the name order. The soft reference lets the garbage collector drop them under
     * memory pressure, after which the next showing rebuilds them.
     */
    private SoftReference<List<ViewGroup>> listByName = null;
    
    /**
     * The same kind of cache for the level order, built and cleared independently of the name
     * cache.
     */
    private SoftReference<List<ViewGroup>> listByLevel = null;
    
    /**
     * Handler to serve messages in UI (GUI) thread.
     * Please use it to handle message from server and perform 
     * updates in UI as result.
     */
    protected Handler handler = new SafeHandler(l)
    {
        @Override
        public void unsafeHandleMessage(Message msg)
        {
            // Runs on the UI thread, where every view update in this activity has to happen.
            switch (msg.what)
            {
                case MSG_GAME_SERVICE_READY:
                {
                    // ServingThread sends this message only after it has seen gameService set.
                    List<User> friendList = gameService.getGameState().getFriendList();
                    if (friendList != null)
                    {
                    	// The count shown is the list size minus one, matching the single row that
                    	// inflateFriendList skips for the player's own id: a list of 6 entries
                    	// shows as 5.
                    	tvTitleCount.setText(T.t(R.string.friends_title_count, new Object[]{friendList.size() - 1}));
                    }
                    
                    showFriendListByName();
                    
                    break;
                }
                
                case MSG_USER_INFO:
                {
                    // A missing id reads as 0, which the check below rejects.
                    long playerId = msg.getData().getLong(K.PLAYER_ID.getKey(), 0);
                    // A reply for a user other than the last one requested, or for an id of 0 or
                    // below, opens nothing, so an earlier, slower reply cannot open the wrong
                    // player's dialog.
                    if (pendingDialogPlayerInfoUserId == playerId && playerId > 0)
                    {
                        // player info dialog
                        showDialog(D.PLAYER_INFO);
                    }
                    break;
                }
                
                default:
                    l.e("Ignoring message code: " + msg.what);
                    break;
            }
        }
    };    

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends);

        SnConnector connector = VegaApplication.getInstance().getSnConnector();
        // Without an SN connector the activity finishes at once, and none of the views or the
        // receiver are set up.
        if (connector == null)
        {
            finish();
        }
        else
        {
            // init close button
            IconButton btnBack = (IconButton) findViewById(R.id.idBtnFriendsBack);
            btnBack.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
            btnBack.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    doBackActionAndFinish();
                }
            });
            
            tvTitleCount = (TextView)findViewById(R.id.idTVFriendsTitleCount);
            // The count starts at 0 until the service reports the list.
            tvTitleCount.setText(T.t(R.string.friends_title_count, new Object[]{0}));
            
            btnLadder = (Button) findViewById(R.id.idBtnSortByName);
            btnLadder.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    showFriendListByName();
                }
            });

            btnEvents = (Button) findViewById(R.id.idBtnSortByLevel);
            btnEvents.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    showFriendListByLevel();
                }
            });
            
            // The name tab starts selected, matching the list shown first once the service is
            // ready.
            btnLadder.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_ON));
            btnEvents.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_OFF));
            
            
            btnAddFriends = (IconButton) findViewById(R.id.idBtnFriendsAdd);
            btnAddFriends.setBackgroundDrawable(new ActionBtDrawable(0x99611909));
            // When the connector offers no invite dialog, the button is made INVISIBLE, which
            // unlike GONE keeps its space in the layout.
            if(connector.isInviteDialogAvailable(this)) {
            	btnAddFriends.setOnClickListener(new View.OnClickListener()
	            {
	                public void onClick(View v)
	                {
	                	// The connector is fetched again at click time rather than captured from
	                	// onCreate.
	                	SnConnector connector = VegaApplication.getInstance().getSnConnector();
	                    connector.showInviteDialog(FriendsActivity.this, new SnConnector.Listener()
	                    {
	                        public void onComplete()
	                        {
	                            l.d("Friends invite dialog completes");
	                        }

	                        // An error and a cancellation both report the same invite failure.
	                        public void onError()
	                        {
	                            CommonHelpers.reportError(FriendsActivity.this, R.string.err_friend_invite_fail);
	                        }

	                        public void onCancel()
	                        {
	                            CommonHelpers.reportError(FriendsActivity.this, R.string.err_friend_invite_fail);
	                        }
	                    });
	                }
	            });
            } else {
            	btnAddFriends.setVisibility(View.INVISIBLE);
            }
            
            contentView = (LinearLayout)findViewById(R.id.idFriendsTabContent);
            
            // The receiver posts to the same handler, so its results reach the UI thread.
            intentReceiver = new FriendsIntentReceiver(l, handler);
            showBuildDate((FrameLayout) findViewById(R.id.idBuilDateCntr));
            
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A fresh thread is started on each resume, because the previous one is stopped in
        // onPause; if gameService is already set, it posts the ready message at once.
        servingThread = new ServingThread(handler);
        servingThread.start();
    }

    @Override
    protected void onPause()
    {
    	// Stopping the poller keeps it from posting to the handler after the activity leaves the
    	// foreground.
    	servingThread.stopProcessing();
    	super.onPause();
    }

    @Override
    protected void registerReceivers()
    {
    	super.registerReceivers();
        VegaApplication app = (VegaApplication)getApplicationContext();
        IntentFilter filter = I.USER_INFO_RECEIVED.createFilter();
        // Each registration takes the next priority from the application, which orders this
        // receiver against other receivers of the same action.
        filter.setPriority(app.getNextIntentPriority());
        // Registered on the application context, so unregistering must use that context too, as
        // unregisterReceivers does.
        getApplicationContext().registerReceiver(intentReceiver, filter);
    }

    @Override
    protected synchronized void unregisterReceivers()
    {
    	super.unregisterReceivers();
    	l.d("Unregister intent receiver");
        getApplicationContext().unregisterReceiver(intentReceiver);
    }

    @Override
    protected void translate()
    {
        // Pairs each view id with a string resource id and hands the whole map to T.t.
        Map<Integer, Integer> strings = new HashMap<Integer, Integer>();
        strings.put(R.id.idTVFriendsTitle, R.string.friends_title);
        strings.put(R.id.idTVFriendsTitleCount, R.string.friends_title_count);
        strings.put(R.id.idBtnSortByName, R.string.tab_sort_by_name);
        strings.put(R.id.idBtnSortByLevel, R.string.tab_sort_by_level);
        strings.put(R.id.idTVFriendsLadderName, R.string.name);
        strings.put(R.id.idTVFriendsStringLvl, R.string.lvl);
        T.t(this, strings);
    }

    protected void showFriendListByName()
    {
        // Does nothing until the service is bound.
        if (gameService != null)
        {
            // Clearing the container first also detaches any cached rows; a view can have only one
            // parent, and addView rejects a row that is still attached.
            hideFriendListByLevel();
            
            btnLadder.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_ON));
            
            List<User> friendList = gameService.getGameState().getFriendList();
            if (friendList == null)
            {
                return;
            }
            // Sorts the list held by the game state in place, by nick in String order, which is
            // case-sensitive: "Zed" sorts before "amy".
            Collections.sort(friendList, new Comparator<User>(){
                public int compare(User one, User two) {
                    return one.getNick().compareTo(two.getNick());
                }
            });
            
            // Cached rows are reused exactly as they were built, so the sort above only shapes a
            // rebuild.
            if(listByName == null || listByName.get() == null) {
	            inflateFriendList(friendList, true);
            } else {
            	restoreListFromCache(listByName.get());
            }
        }
    }


    @Override
    protected Dialog createDialog(int id)
    {
        // Only ids for which the superclass returns null are created here.
        Dialog dialog = super.createDialog(id);

        if (dialog == null)
        {
            switch (id)
            {
                // player info dialog
                case D.PLAYER_INFO:
                    // Confirming the player info dialog leads on to the buy gifts dialog.
                    dialog = new DlgPlayerInfo(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        public void onDismiss(DialogInterface dialog)
                        {
                            // The dismissed dialog is the DlgPlayerInfo created just above, so the
                            // cast holds.
                            DlgPlayerInfo playerInfo = (DlgPlayerInfo) dialog;
                            if (playerInfo.isResultingState())
                            {
                                // buy gifts dialog
                                showDialog(D.BUY_GIFTS);
                            }
                            else
                            {
                                l.d("Cancel dialog");
                            }

                        }
                    });
                    break;
            }
        }

        return dialog;
    }

    @Override
    protected void prepareDialog(int id, Dialog dialog)
    {
        // Without a bound service the dialog is shown as it was, with nothing prepared.
        if (gameService != null)
        {        	
        	super.prepareDialog(id, dialog);
	        switch (id)
	        {
	            // player info dialog
	            case D.PLAYER_INFO:
	            {
	                DlgPlayerInfo dlgPlayerInfo = (DlgPlayerInfo) dialog;
	                // Reads the info cached for the pending id, whose arrival the MSG_USER_INFO
	                // check has just confirmed.
	                UserInfo userInfo = gameService.getGameState().getCachedUserInfo().get(
						pendingDialogPlayerInfoUserId);
					dlgPlayerInfo.setUserInfo(userInfo);
	                break;
	            }

	            // buy gifts dialog
	            case D.BUY_GIFTS:
	            {
	                DlgBuyGifts dlgBuyGifts = (DlgBuyGifts) dialog;
					// Passes the player's own info and the pending friend's cached info; the third
					// argument is null.
					dlgBuyGifts.setFocusedUser(
						gameService.getGameState().getUserInfo(),
						gameService.getGameState().getCachedUserInfo().get(pendingDialogPlayerInfoUserId),
						null);
	                break;
	            }
	        }
        }
    }
    
    protected void hideFriendListByName()
    {
        // Detaching the rows here lets the other tab add its cached rows again.
        contentView.removeAllViews();
        contentView.invalidate();
        btnLadder.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.LEFT_OFF));
        
    }
       
    protected void showFriendListByLevel()
    {
        if (gameService != null)
        {
            hideFriendListByName();
            
            btnEvents.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_ON));
            
            List<User> friendList = gameService.getGameState().getFriendList();
            if (friendList == null)
            {
                return;
            }
            // Higher level comes first, and equal levels fall back to nick order: levels 7 and 3
            // put the 7 first, and two friends at level 5 sort by nick.
            Collections.sort(friendList, new Comparator<User>(){
                public int compare(User one, User two) {
                    return one.getLevel() == two.getLevel() ? one.getNick().compareTo(two.getNick()) :
                    		one.getLevel() > two.getLevel() ? -1 : 1;
                }
            });
            
            if(listByLevel == null || listByLevel.get() == null) {
	            inflateFriendList(friendList, false);
            } else {
            	restoreListFromCache(listByLevel.get());
            }
        }
    }
    
    protected void hideFriendListByLevel()
    {
        contentView.removeAllViews();
        contentView.invalidate();
        btnEvents.setBackgroundDrawable(new TabDrawable(TabDrawable.Type.RIGHT_OFF));
		
	}
	
	/**
	 * Builds one row per friend, skipping the player's own id, adds each row to contentView as it
	 * goes, and collects the rows into the cache for the given sort order.
	 */
	private void inflateFriendList(List<User> friendList, boolean sortByName) 
	{
        List<ViewGroup> cache = new LinkedList<ViewGroup>();
		for (User user : friendList)
        {            
            long myUserId = gameService.getGameState().getUserInfo().getUserId();
            if (user.getUserId() != myUserId)
            {
        			FrameLayout record = new FrameLayout(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentView.addView(record, lp);                    
                    
                    // Inflating into record, with record as the root, attaches the item as
                    // record's first child, which the next line styles.
                    getLayoutInflater().inflate(R.layout.friends_ladder_list_item, record);
                    
                    record.getChildAt(0).setBackgroundDrawable(new FriendsLineDrawable());
                    
                    AvatarView ivAva = (AvatarView) record.findViewById(R.id.idIVFriendsListAva);
                    ImageHelpers.drawRemoteImage(ivAva, user.getAvatar(), true);
                    
                    TextView tvName = (TextView) record.findViewById(R.id.idTVFriendsLadderName);
                    tvName.setText(user.getNick());
                    
                    TextView tvLvl = (TextView) record.findViewById(R.id.idTVFriendsLadderLvl);
                    tvLvl.setText(String.valueOf(user.getLevel()));
                    
                    TextView tvBalance = (TextView) record.findViewById(R.id.idTVFriendsLadderBalance);
					tvBalance.setText(StringUtils.shortNumber(getResources(), user.getChips()));
					
					IconButton btnInfo = (IconButton) record.findViewById(R.id.idBtnFriendsLadderInfo);
					btnInfo.setBackgroundDrawable(new FriendsIDrawable());
					
					// Copied into a final local so that the click listener can use it.
					final long finalFriendId = user.getUserId();
					btnInfo.setOnClickListener(new View.OnClickListener()
					{				
						public void onClick(View v)
						{
							// Set before the request so that the reply's MSG_USER_INFO check finds
							// a match; a click on another friend before the reply arrives replaces
							// it.
							pendingDialogPlayerInfoUserId = finalFriendId;
							gameService.getMainController().getUserInfo(finalFriendId);
						}
					});
					
					cache.add(record);
            }
        }
		
		// Only the cache for the sort order just shown is replaced.
		if(sortByName) 	{ listByName = new SoftReference<List<ViewGroup>>(cache); } 
		else { listByLevel = new SoftReference<List<ViewGroup>>(cache);}
	}

	/**
	 * Rows come back in the order and with the data they had when built, and each keeps the
	 * LayoutParams it was first added with.
	 */
	private void restoreListFromCache(List<ViewGroup> list) 
	{
		for (ViewGroup vg : list)
		{
			contentView.addView(vg);
		}
	}
	
	/**
     * Intent receiver for "Friends" activity.
     */
    protected class FriendsIntentReceiver extends SafeBroadcastReceiver
    {
        protected final Handler handler;
        
        /**
         * Creates new intent receiver
         * 
         * @param logger logger to use
         * @param handler handler to post received data to
         */
        public FriendsIntentReceiver(Logger logger, Handler handler)
        {
            super(logger);
			this.handler = handler;
        }
        
        @Override
        public void receive(Context context, Intent intent)
        {
            l.d("Received intent: " + intent.getAction());
            // abortBroadcast stops lower-priority receivers from getting an ordered broadcast;
            // this happens even when the intent is then dropped because no service is bound.
            abortBroadcast();
            if (gameService != null)
            {
                // An action with no matching key gives null and is ignored.
                I ia = I.valueByKey(intent.getAction());
                if (ia != null)
                {
                    switch (ia)
                    {
                        case USER_INFO_RECEIVED:
                        {
                            long playerId = intent.getLongExtra(K.PLAYER_ID.getKey(), 0);
                            // The id travels in the message data under the same key that the
                            // handler reads back.
                            Message msg = Messages.create(MSG_USER_INFO,
                                new Pair[]{new Pair(K.PLAYER_ID.getKey(), Long.valueOf(playerId))});
                            handler.sendMessage(msg);
                            break;
                        }
                        
                        default:
                            l.e("Ignoring intent: " + ia);
                            break;
                    }
                }
            }
        }
    }
    

    
    /**
     * Thread waiting for the game service and notifying the handler
     */
    protected class ServingThread extends BasicThread
    {
        protected final Handler handler;
        
        public ServingThread(Handler handler)
        {
            this.handler = handler;
        }
        
        @Override
        public void execute()
        {
            // Polls every 100 ms until onServiceConnected sets gameService or stopProcessing is
            // called; an exception during sleep only ends that wait early.
            while (gameService == null && !isMustStopProcessing())
            {
                FriendsActivity.this.l.d("Waiting for bounded game service");
                try
                {
                    sleep(100);
                }
                catch (Exception ignored)
                {
                }
            }
            
            // A stop request made during the wait suppresses the ready message.
            if (!isMustStopProcessing())
            {
                handler.sendEmptyMessage(MSG_GAME_SERVICE_READY);
            }
        }
    }
}
