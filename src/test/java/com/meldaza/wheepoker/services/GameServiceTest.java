package com.meldaza.wheepoker.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.brivonix.vega.android.I;
import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.Message;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.ResponseHandler;
import com.brivonix.vega.android.infrastructure.communication.RpcResponse;
import com.brivonix.vega.android.infrastructure.communication.ServerCommand;
import com.brivonix.vega.android.infrastructure.communication.serialization.InputOutputEncoder;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.infrastructure.settings.remote.RemoteConfig;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Output;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up and reconnect of the game service against a small balancer and game server on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    private FakeServer server;
    private GameService service;
    private final List<String> broadcasts = new CopyOnWriteArrayList<String>();
    private boolean usePingPong;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();

        ConfigSettings cfs = ConfigSettings.getInstance();
        cfs.setSerializationType(InputOutputEncoder.SerializationType.AMF);
        usePingPong = cfs.isUsePingPong();
        cfs.setUsePingPong(false);
        RemoteConfig remoteConfig = new RemoteConfig();
        remoteConfig.setBalancerHost("127.0.0.1");
        remoteConfig.setBalancerPort(server.port());
        cfs.setRemoteConfig(remoteConfig);

        IntentFilter filter = I.DISCONNECTED.createFilter();
        I.RECONNECTED.addToFilter(filter);
        I.RECONNECT_FAIL.addToFilter(filter);
        I.CRITICAL_ERROR.addToFilter(filter);
        VegaApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);

        Bundle metaData = new Bundle();
        metaData.putString("site", "16");
        metaData.putString("client", "wheepoker");
        Intent intent = new Intent(VegaApplication.getInstance(), GameService.class);
        intent.putExtra("metaData", metaData);
        service = Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1).get();
    }

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        server.close();
        // the settings are the process's; the tests after this one read them from the app's config
        ConfigSettings.getInstance().setUsePingPong(usePingPong);
    }

    @Test
    public void startsThroughTheBalancerRedirect() throws Exception {
        waitFor(() -> service.isFunctional());

        assertTrue(VegaApplication.getInstance().getState().isGameServiceFunctional());
        assertEquals(7, service.getGameState().getLobbyId());
        assertTrue(service.getGameState().isJoinedToLobby());
        assertEquals(2, server.connections.get());

        Bundle startBundle = service.requestStartBundle();
        assertEquals(7, startBundle.getInt("LOBBY_ID"));
    }

    @Test
    public void reconnectsAfterALostConnection() throws Exception {
        final AtomicInteger pongs = new AtomicInteger();
        service.registerCommandResponseListener(ClientCommand.PONG, new ResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                pongs.incrementAndGet();
            }
        });
        waitFor(() -> service.isFunctional());

        server.redirect = false;
        server.dropAll();
        // a lost connection shows when the next sends fail
        waitFor(() -> {
            service.enqueueCommandRequest(ServerCommand.CHAT_MESSAGE, "hi");
            return broadcasts.contains(I.DISCONNECTED.getKey());
        });
        assertTrue(!service.isFunctional());

        VegaApplication.getInstance().sendOrderedBroadcast(I.START_RECONNECT.createIntent(), null);
        waitFor(() -> broadcasts.contains(I.RECONNECTED.getKey()));
        assertTrue(service.isFunctional());
        assertEquals(3, server.connections.get());

        server.pushPong();
        waitFor(() -> pongs.get() == 1);
    }

    interface Condition {
        boolean met() throws Exception;
    }

    private void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out; broadcasts: " + broadcasts);
    }

    /**
     * Plays balancer and game server on one port. A connection that opened a session is the
     * balancer: it sends the client to this same port, or, with redirect off, acts as the game
     * server itself.
     */
    static class FakeServer {
        final ServerSocket serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
        final AtomicInteger connections = new AtomicInteger();
        volatile boolean redirect = true;

        FakeServer() throws IOException {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = serverSocket.accept();
                        sockets.add(socket);
                        connections.incrementAndGet();
                        Thread reader = new Thread(() -> serve(socket));
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
        }

        int port() {
            return serverSocket.getLocalPort();
        }

        void serve(Socket socket) {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                boolean balancer = false;
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
                    request.readByte();
                    int id = request.readInt();
                    String call = request.readUTF() + "/" + request.readUTF();
                    if (call.equals("system/createusersession")) {
                        balancer = true;
                        answer(socket, id, "session-1");
                    } else if (call.equals("system/serverKey")) {
                        answer(socket, id, balancer && redirect ? "b,1,127.0.0.1," + port() : "guest-1001_s1,0,1,7");
                    }
                }
            } catch (IOException e) {
                // connection closed
            }
        }

        void answer(Socket socket, int id, String data) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(body);
            dos.writeByte(Message.Type.RPC.getKey());
            dos.writeInt(id);
            dos.writeByte(RpcResponse.ReturnType.SUCCESS.getKey());
            writeAmf(dos, data);
            send(socket, body.toByteArray());
        }

        void pushPong() throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(body);
            dos.writeByte(Message.Type.COMMAND.getKey());
            dos.writeInt(0);
            dos.writeUTF("system");
            dos.writeUTF("pong");
            writeAmf(dos, null);
            for (Socket socket : sockets) {
                if (!socket.isClosed()) {
                    send(socket, body.toByteArray());
                }
            }
        }

        void writeAmf(DataOutputStream dos, Object value) throws IOException {
            Amf3Output output = new Amf3Output(new SerializationContext());
            output.setOutputStream(dos);
            output.writeObject(value);
            output.flush();
        }

        synchronized void send(Socket socket, byte[] body) throws IOException {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        void dropAll() throws IOException {
            for (Socket socket : sockets) {
                socket.close();
            }
        }

        void close() throws IOException {
            serverSocket.close();
            dropAll();
        }
    }
}
