/*
 * Runs the client's single game-server connection as an Android service. Activities start it with
 * connection metadata in an intent, and startConnection then launches a ConnectionThread. That
 * thread does the balancer handshake in connect, installs the resulting GameServer with every
 * stored command listener, and writes the start bundle into the shared GameState. It then loops:
 * it sends queued requests, drains unhandled responses and pings, until it is stopped or the
 * connection fails. Other threads only add to a concurrent request queue, so the connection thread
 * alone writes to the server. The flags functional, connecting and stopping, changed under the
 * service lock, decide whether a start command or a reconnect broadcast may open a new connection.
 */
package com.meldaza.wheepoker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.UiWarningException;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.game.model.GameState;
import com.brivonix.vega.android.game.model.reader.TOReader;
import com.brivonix.vega.android.infrastructure.communication.AlreadyGameServerException;
import com.brivonix.vega.android.infrastructure.communication.Balancer;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.GameServer;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.ResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.ResponseHandlersPipe;
import com.brivonix.vega.android.infrastructure.communication.RpcErrorResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.RpcResponse;
import com.brivonix.vega.android.infrastructure.communication.ServerCommand;
import com.brivonix.vega.android.infrastructure.communication.TrafficCounter;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;
import com.brivonix.vega.android.services.ChatController;
import com.brivonix.vega.android.services.GameController;
import com.brivonix.vega.android.services.MainController;
import com.brivonix.vega.android.util.BasicThread;
import com.brivonix.vega.android.util.CommonHelpers;
import com.brivonix.vega.android.util.Pair;
import com.brivonix.vega.android.util.SafeBroadcastReceiver;
import com.facebook.android.R;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the connection to the game server for the whole application. It owns the game state and
 * the controllers, connects through the balancer, sends the queued requests and reads the server's
 * messages on one thread, and reconnects when the activities ask for it.
 */
public class GameService extends Service {
    public final Logger l = LoggerFactory.createLogger(getClass());

    /**
     * Name of the intent extra holding the connection metadata (see BaseActivity.startGameService).
     */
    public static final String META_DATA_KEY = "metaData";

    /**
     * Pause of the I/O thread between two rounds of sending and reading.
     */
    protected static final long IO_SLEEP = 50;

    /**
     * A ping is sent after this long without traffic, and the connection counts as lost when its
     * PONG has not come back within PONG_TIMEOUT.
     */
    protected static final long PING_INTERVAL = 20000;
    /**
     * The loop pauses IO_SLEEP between checks, so the worst case runs like this: 20000 ms of
     * quiet, then a ping, then 10000 ms without a PONG. A lost connection is therefore noticed
     * about 30000 ms after the last message, plus at most one loop round.
     */
    protected static final long PONG_TIMEOUT = 10000;

    /**
     * Same limit as the RPC waits of Balancer and GameServer.
     */
    protected static final long START_BUNDLE_TIMEOUT = 10000;

    private final IBinder binder = new GameServiceBinder();

    /**
     * Created once in onCreate and kept across reconnects. Each successful connection, and each
     * requestStartBundle call, writes its start bundle into it through TOReader.
     */
    private GameState gameState;
    /**
     * Each controller gets this service and registers its listeners in onCreate, before any
     * GameServer exists. So at first the listeners live only in commandResponseListeners, until
     * useGameServer copies them onto a server.
     */
    private MainController mainController;
    private GameController gameController;
    private ChatController chatController;

    /**
     * Command listeners of the whole service life; every new GameServer gets all of them.
     */
    private final Map<ClientCommand, Map<Long, ResponseHandler>> commandResponseListeners =
            new ConcurrentHashMap<ClientCommand, Map<Long, ResponseHandler>>();
    /**
     * Ids start at 1 because incrementAndGet runs before the first use. They are unique across all
     * commands, not per command.
     */
    private final AtomicLong listenerIdSeq = new AtomicLong();

    /**
     * Filled from any thread by the enqueue methods and drained only by the connection thread.
     * Requests queued while no connection is up stay here and go out in the first loop round of
     * the next connection.
     */
    private final Queue<QueuedRequest> requestQueue = new ConcurrentLinkedQueue<QueuedRequest>();

    /**
     * Started once per service life. Its Handler is passed to every GameServer this service
     * creates, and ConnectionThread waits until getHandler returns non-null before connecting.
     */
    private ResponseHandlersPipe responseHandlersPipe;

    /**
     * Set by onStartCommand and read by connect for balancer.createSession. Reconnects reuse the
     * last metadata received.
     */
    private volatile Bundle connectionMetaData;
    /**
     * Taken from the balancer in connect. requestStartBundle sends it as the data of
     * CREATE_SERVER_KEY.
     */
    private volatile String sessionId;
    /**
     * Null until a connection thread installs a server through useGameServer, and set back to null
     * by stopConnection. startConnection hands the current value to the next thread, which
     * disconnects it.
     */
    private volatile GameServer gameServer;
    /**
     * A thread compares this field with itself under the service lock to learn whether a newer
     * attempt or a stop has replaced it.
     */
    private volatile ConnectionThread connectionThread;

    /**
     * connecting stays true from startConnection until the attempt fails or becomes functional.
     * stopping is set by stopConnection and cleared only by a new start command, so reconnect
     * broadcasts after a finish are ignored.
     */
    private volatile boolean functional = false;
    private volatile boolean connecting = false;
    private volatile boolean stopping = false;

    /**
     * Time the outstanding ping was sent, 0 when none is outstanding.
     */
    private volatile long pingSentTime = 0;

    /**
     * Kept in fields so onDestroy can unregister them from the application context they were
     * registered with.
     */
    private SafeBroadcastReceiver reconnectReceiver;
    private SafeBroadcastReceiver finishReceiver;

    /**
     * Returned for every bind, so a bound activity calls getService and works with this instance
     * directly.
     */
    public class GameServiceBinder extends Binder {
        public GameService getService() {
            return GameService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        l.d("Game service created");

        // The controllers receive this service and register their listeners right away, so every
        // listener exists before onStartCommand can start a connection.
        gameState = new GameState();
        mainController = new MainController(this);
        gameController = new GameController(this);
        chatController = new ChatController(this);

        mainController.registerCommandResponseListeners();
        gameController.registerCommandResponseListeners();
        chatController.registerCommandResponseListeners();
        // Clearing pingSentTime tells checkPing that no ping is outstanding. The next ping then
        // waits for another quiet period instead of timing out.
        registerCommandResponseListener(ClientCommand.PONG, new ResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                pingSentTime = 0;
            }
        });

        responseHandlersPipe = new ResponseHandlersPipe();
        responseHandlersPipe.start();

        VegaApplication app = VegaApplication.getInstance();

        reconnectReceiver = new SafeBroadcastReceiver(l) {
            @Override
            public void receive(Context context, Intent intent) {
                l.d("Reconnect requested");
                // A request that arrives during a running attempt, or after a finish, does
                // nothing. Otherwise the new thread disconnects the old server and reports the
                // outcome with RECONNECTED or RECONNECT_FAIL.
                if (!stopping && !connecting) {
                    startConnection(true);
                }
            }
        };
        IntentFilter reconnectFilter = I.START_RECONNECT.createFilter();
        // A priority on the filter orders this receiver among others for the same ordered
        // broadcast; each receiver takes the next value from the application.
        reconnectFilter.setPriority(app.getNextIntentPriority());
        getApplicationContext().registerReceiver(reconnectReceiver, reconnectFilter);

        finishReceiver = new SafeBroadcastReceiver(l) {
            @Override
            public void receive(Context context, Intent intent) {
                l.d("Finishing game service");
                // stopConnection runs before stopSelf so the I/O thread stops and the server
                // disconnects. stopping stays true, so later reconnect requests are ignored.
                stopConnection();
                stopSelf();
            }
        };
        IntentFilter finishFilter = I.FINISH_GAME_SERVICE.createFilter();
        finishFilter.setPriority(app.getNextIntentPriority());
        getApplicationContext().registerReceiver(finishReceiver, finishFilter);
    }

    /**
     * A start while the service is neither functional nor connecting begins a new connection
     * attempt with the metadata of the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        l.d("Game service start command");
        // Repeated starts while connected or connecting change nothing, not even the stored
        // metadata. Clearing stopping lets reconnect broadcasts work again after an earlier
        // finish.
        if (intent != null && !functional && !connecting) {
            stopping = false;
            connectionMetaData = intent.getBundleExtra(META_DATA_KEY);
            startConnection(false);
        }
        // With START_NOT_STICKY the system does not recreate the service on its own after killing
        // it; the app has to start it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        l.d("Game service destroyed");
        // The connection ends first, so the I/O thread and server are shut down before the
        // receivers and the response pipe go away.
        stopConnection();

        getApplicationContext().unregisterReceiver(reconnectReceiver);
        getApplicationContext().unregisterReceiver(finishReceiver);
        responseHandlersPipe.stopProcessing();

        if (ConfigSettings.getInstance().isCollectStatisticAndDebugAtTheEnd()) {
            TrafficCounter.getInstance().printOut();
        }
        super.onDestroy();
    }

    public GameState getGameState() {
        return gameState;
    }

    public MainController getMainController() {
        return mainController;
    }

    public GameController getGameController() {
        return gameController;
    }

    public ChatController getChatController() {
        return chatController;
    }

    /**
     * True from the moment the start bundle is applied until the connection is lost or the
     * service finishes.
     */
    public boolean isFunctional() {
        return functional;
    }

    protected void setFunctional(boolean functional) {
        // The flag is also copied into the application state, so code without a reference to this
        // service can read it.
        this.functional = functional;
        VegaApplication.getInstance().getState().setGameServiceFunctional(functional);
    }

    /**
     * Registers a listener for a command pushed by the server. It stays registered across
     * reconnects.
     *
     * @return id of the listener
     */
    public long registerCommandResponseListener(ClientCommand command, ResponseHandler listener) {
        long listenerId = listenerIdSeq.incrementAndGet();
        // useGameServer takes the same lock. A listener added while the server is being switched
        // is therefore either copied by useGameServer or registered here on the new server, and is
        // never missed.
        synchronized (commandResponseListeners) {
            Map<Long, ResponseHandler> listeners = commandResponseListeners.get(command);
            if (listeners == null) {
                listeners = new ConcurrentHashMap<Long, ResponseHandler>();
                commandResponseListeners.put(command, listeners);
            }
            listeners.put(listenerId, listener);

            // The current server gets the listener at once. Servers installed later get it from
            // the stored map.
            GameServer server = gameServer;
            if (server != null) {
                server.registerCommandListener(command, listener);
            }
        }
        return listenerId;
    }

    /**
     * The four enqueue methods differ only in two flags. RPC requests carry a handler for their
     * reply; command requests have none; doubleSerialized is passed on to GameServer's send
     * methods. Nothing is sent here: the connection thread sends the request within about IO_SLEEP
     * while connected.
     */
    public void enqueueRpcRequest(ServerCommand command, Object data, ResponseHandler handler) {
        requestQueue.add(new QueuedRequest(command, data, false, true, handler));
    }

    public void enqueueCommandRequest(ServerCommand command, Object data) {
        requestQueue.add(new QueuedRequest(command, data, false, false, null));
    }

    public void enqueueDoubleSerializedRpcRequest(ServerCommand command, Object data, ResponseHandler handler) {
        requestQueue.add(new QueuedRequest(command, data, true, true, handler));
    }

    public void enqueueDoubleSerializedCommandRequest(ServerCommand command, Object data) {
        requestQueue.add(new QueuedRequest(command, data, true, false, null));
    }

    /**
     * Asks the game server for the server key again and applies the start bundle to the game
     * state before returning. Must not be called on the response handlers thread.
     */
    public Bundle requestStartBundle() throws VegaException {
        // The field is copied once, because another thread may replace or clear it during the
        // wait.
        final GameServer server = gameServer;
        if (server == null || !functional) {
            throw new VegaException("No connection to the game server");
        }

        // The one-element array lets the anonymous handler hand back its result. On an error
        // response result stays null, but the latch still counts down so the wait ends at once.
        final RpcResponse[] result = new RpcResponse[1];
        final CountDownLatch latch = new CountDownLatch(1);
        enqueueRpcRequest(ServerCommand.CREATE_SERVER_KEY, sessionId, new RpcErrorResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                result[0] = (RpcResponse) response;
                latch.countDown();
            }

            @Override
            public void handleErrorResponse(Response response) {
                l.e("Server key RPC error: " + ((RpcResponse) response).getReturnType() + " / " + response.getData());
                latch.countDown();
            }
        });

        try {
            // The calling thread blocks for up to 10000 ms. The request travels through the queue,
            // so it is sent only while the connection thread runs its loop.
            if (!latch.await(START_BUNDLE_TIMEOUT, TimeUnit.MILLISECONDS)) {
                throw new VegaException("Could not retrieve server key !");
            }
        } catch (InterruptedException e) {
            throw new VegaException(e);
        }
        // A null result means the server answered with an RPC error.
        if (result[0] == null) {
            throw new VegaException("Server key request failed");
        }

        // The server copied at the start parses the response even if a reconnect replaced it
        // meanwhile. The bundle is written into gameState before it is returned.
        Bundle startBundle = server.parseServerKeyResponse(result[0]);
        new TOReader(gameState).readStateData(startBundle);
        return startBundle;
    }

    /**
     * Starts a connection attempt on a new thread; a running connection is closed by that thread
     * first.
     */
    protected synchronized void startConnection(boolean reconnect) {
        // Synchronized with stopConnection and with the thread's own checks, so connectionThread
        // and the flags change together as they see them.
        connecting = true;
        setFunctional(false);

        // The old thread is told to stop. If its handshake finishes later, it sees it is no longer
        // connectionThread and discards its server.
        ConnectionThread previousThread = connectionThread;
        if (previousThread != null) {
            previousThread.stopProcessing();
        }

        // The current gameServer goes to the new thread, which disconnects it before connecting.
        // The field keeps that value until the new thread's useGameServer replaces it.
        connectionThread = new ConnectionThread(gameServer, reconnect);
        connectionThread.start();
    }

    /**
     * Closes the connection without reporting it as lost; a later start command connects again.
     */
    protected synchronized void stopConnection() {
        // With the thread marked to stop, it sends no DISCONNECTED broadcast when the disconnect
        // below breaks its loop, so a deliberate stop is not reported as a loss.
        stopping = true;
        connecting = false;
        setFunctional(false);

        ConnectionThread thread = connectionThread;
        connectionThread = null;
        if (thread != null) {
            thread.stopProcessing();
        }
        GameServer server = gameServer;
        gameServer = null;
        if (server != null) {
            server.disconnect();
        }
    }

    /**
     * Balancer handshake: a game server given by the balancer gets its own connection, otherwise
     * the balancer connection is the game server connection. Returns the server and the start
     * bundle.
     */
    protected Pair<GameServer, Bundle> connect(Handler pipeHandler) throws IOException, VegaException {
        RemoteConfig remoteConfig = ConfigSettings.getInstance().getRemoteConfig();
        Balancer balancer = new Balancer(remoteConfig.getBalancerHost(), remoteConfig.getBalancerPort(),
                getApplicationContext());
        GameServer server;
        Bundle startBundle;
        try {
            balancer.connect();
            // The balancer session is created with the metadata from the last start command. Its
            // id becomes the session for the game server and for later server-key requests.
            balancer.createSession(connectionMetaData);
            sessionId = balancer.getSessionId();

            Pair<String, Integer> serverInfo = balancer.requestServerInfo();
            // On the normal path the balancer connection is closed before the game server
            // connection opens.
            balancer.disconnect();

            l.d("Game server: " + serverInfo);
            server = new GameServer(serverInfo.getFirst(), serverInfo.getSecond(), getApplicationContext(),
                    pipeHandler, sessionId);
            // On failure the game server connection is closed here. The rethrown exception then
            // also passes the outer catch, which disconnects the balancer before propagating.
            try {
                server.connect();
                startBundle = server.requestServerKey();
            } catch (IOException e) {
                server.disconnect();
                throw e;
            } catch (VegaException e) {
                server.disconnect();
                throw e;
            }
        } catch (AlreadyGameServerException e) {
            l.d("Balancer is the game server");
            server = new GameServer(balancer, getApplicationContext(), pipeHandler);
            startBundle = server.parseServerKeyResponse(e.getRpcResponse());
        } catch (IOException e) {
            balancer.disconnect();
            throw e;
        } catch (VegaException e) {
            balancer.disconnect();
            throw e;
        }

        return new Pair<GameServer, Bundle>(server, startBundle);
    }

    /**
     * Makes the server the current one, with every command listener registered on it.
     */
    private void useGameServer(GameServer server) {
        // Every stored listener goes onto the new server before the field points to it.
        synchronized (commandResponseListeners) {
            for (Map.Entry<ClientCommand, Map<Long, ResponseHandler>> entry : commandResponseListeners.entrySet()) {
                for (ResponseHandler listener : entry.getValue().values()) {
                    server.registerCommandListener(entry.getKey(), listener);
                }
            }
            // gameServer is set only after all listeners are on the server, so
            // registerCommandResponseListener never sees a server that lacks earlier listeners.
            gameServer = server;
        }
    }

    private void sendQueuedRequests(GameServer server) throws IOException {
        QueuedRequest request;
        // Polls until the queue is empty, so requests added during sending still go out in the
        // same round.
        while ((request = requestQueue.poll()) != null) {
            // Any failure in sending an RPC propagates. For a plain command, only an IOException
            // propagates and ends the connection; other failures are logged and that one command
            // is dropped.
            if (request.rpc) {
                server.sendRpcRequest(request.command, request.data, request.doubleSerialized, request.handler);
            } else {
                try {
                    server.sendCommandRequest(request.command, request.data, request.doubleSerialized);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    l.e("Could not send command " + request.command, e);
                }
            }
        }
    }

    /**
     * Sends a ping after a quiet period; returns false when the last ping got no PONG in time.
     */
    private boolean checkPing(GameServer server) throws IOException {
        // For example, say the last message came at t=0 and no ping is outstanding. At t=20001 a
        // ping goes out and pingSentTime is 20001. Without a PONG, a call after t=30001 returns
        // false and the loop breaks.
        long now = new Date().getTime();
        if (pingSentTime > 0) {
            if (now - pingSentTime > PONG_TIMEOUT) {
                l.e("No PONG from the game server");
                return false;
            }
        } else if (now - server.getTimeOfLastMessage() > PING_INTERVAL) {
            // pingSentTime is set before sending, so a ping whose send fails with a non-I/O error
            // still counts as outstanding and times out after PONG_TIMEOUT.
            pingSentTime = now;
            try {
                server.sendCommandRequest(ServerCommand.PING, null);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                l.e("Could not send ping", e);
            }
        }
        return true;
    }

    /**
     * One connection: the handshake, then sending and reading until the connection is lost or the
     * thread is stopped.
     */
    protected class ConnectionThread extends BasicThread {
        /**
         * The server that was current when startConnection made this thread; it is disconnected
         * before the handshake starts.
         */
        private final GameServer previousServer;
        private final boolean reconnect;

        public ConnectionThread(GameServer previousServer, boolean reconnect) {
            this.previousServer = previousServer;
            this.reconnect = reconnect;
        }

        @Override
        protected void execute() {
            if (previousServer != null) {
                previousServer.disconnect();
            }

            Pair<GameServer, Bundle> connection;
            try {
                // Polls in 10 ms steps until the pipe's Handler exists. An interrupt during this
                // sleep lands in the catch below and is handled as a failed connection.
                while (responseHandlersPipe.getHandler() == null) {
                    Thread.sleep(10);
                }
                connection = connect(responseHandlersPipe.getHandler());
            } catch (Exception e) {
                l.e("Could not connect to the game server", e);
                synchronized (GameService.this) {
                    // A thread that was superseded or stopped reports nothing and leaves
                    // connecting alone, because the flag belongs to the newer attempt or to the
                    // stop.
                    if (connectionThread != this || isMustStopProcessing()) {
                        return;
                    }
                    connecting = false;
                    // A failed reconnect is broadcast as RECONNECT_FAIL. A failed first connection
                    // is reported to the user, with the UiWarningException message or a generic
                    // error string.
                    if (reconnect) {
                        getApplicationContext().sendOrderedBroadcast(I.RECONNECT_FAIL.createIntent(), null);
                    } else if (e instanceof UiWarningException) {
                        CommonHelpers.reportError(getApplicationContext(), e.getMessage());
                    } else {
                        CommonHelpers.reportError(getApplicationContext(), R.string.err_game_server_connection_error);
                    }
                }
                return;
            }

            GameServer server = connection.getFirst();
            // Checked again after the handshake. If stopConnection or a newer startConnection came
            // in meanwhile, the fresh server is closed instead of installed.
            synchronized (GameService.this) {
                if (connectionThread != this || isMustStopProcessing()) {
                    server.disconnect();
                    return;
                }
                useGameServer(server);
            }

            // Responses the server holds without a handler are only logged, then dropped.
            List<Response> unhandled = server.retrieveUnhandledResponses();
            for (Response response : unhandled) {
                l.d("Unhandled response: " + response);
            }
            // The state is read before functional becomes true, so anyone who sees isFunctional
            // return true finds the start bundle applied.
            new TOReader(gameState).readStateData(connection.getSecond());

            l.i("Game service is functional");
            // Clears any ping left over from an earlier connection, so the new one does not time
            // out at once.
            pingSentTime = 0;
            setFunctional(true);
            connecting = false;
            if (reconnect) {
                getApplicationContext().sendOrderedBroadcast(I.RECONNECTED.createIntent(), null);
            }

            // Read once per connection, so a change to the setting takes effect on the next
            // connection.
            boolean usePingPong = ConfigSettings.getInstance().isUsePingPong();
            try {
                while (!isMustStopProcessing()) {
                    sendQueuedRequests(server);

                    Response response;
                    while ((response = server.readFirstUnhandled()) != null) {
                        l.d("Unhandled response: " + response);
                    }

                    // A missed PONG breaks the loop and takes the same loss path as an
                    // IOException.
                    if (usePingPong && !checkPing(server)) {
                        break;
                    }

                    try {
                        Thread.sleep(IO_SLEEP);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (IOException e) {
                l.e("Connection to the game server lost", e);
            }

            // After a deliberate stop, whoever stopped the thread handles the disconnect.
            // Otherwise the loss is broadcast as DISCONNECTED. The gameServer field still refers
            // to this server until the next startConnection hands it to its thread.
            if (!isMustStopProcessing()) {
                server.disconnect();
                setFunctional(false);
                getApplicationContext().sendOrderedBroadcast(I.DISCONNECTED.createIntent(), null);
            }
        }
    }

    /**
     * An immutable request record. In the shown enqueue methods, handler is null exactly when rpc
     * is false.
     */
    private static class QueuedRequest {
        final ServerCommand command;
        final Object data;
        final boolean doubleSerialized;
        final boolean rpc;
        final ResponseHandler handler;

        QueuedRequest(ServerCommand command, Object data, boolean doubleSerialized, boolean rpc,
                      ResponseHandler handler) {
            this.command = command;
            this.data = data;
            this.doubleSerialized = doubleSerialized;
            this.rpc = rpc;
            this.handler = handler;
        }
    }
}
