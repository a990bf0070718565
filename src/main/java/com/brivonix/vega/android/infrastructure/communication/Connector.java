/*
 * Keeps one TCP connection to a server and exchanges length-prefixed messages over it. send
 * encodes a Request with the configured encoder and writes a four-byte length followed by the
 * bytes; readFirstUnhandled reads the same framing back and decodes a Response. Each decoded
 * response first goes through tryToHandleResponse, which sends RPC replies to the one-shot handler
 * stored under the request id and sends command messages to every listener registered for that
 * command, either directly or by posting to the optional Handler. Only responses that nothing
 * claims reach the caller. Any IOException during send or read sets the state to DISCONNECTED and
 * closes the streams before it is rethrown, so isConnected turns false and later sends fail at
 * once.
 */
package com.brivonix.vega.android.infrastructure.communication;

import android.content.Context;
import android.os.Handler;

import com.brivonix.vega.android.UiWarningException;
import com.brivonix.vega.android.VegaException;
import com.brivonix.vega.android.infrastructure.communication.serialization.InputOutputEncoder;
import com.brivonix.vega.android.infrastructure.communication.serialization.InputOutputEncoderFactory;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.brivonix.vega.android.util.CommonHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Connector {
    public final Logger l = LoggerFactory.createLogger(getClass());

    /**
     * Shared counter for command listener ids across all commands; the first id handed out is 1.
     */
    public volatile int listenersIdSeq = 0;

    protected String host;
    protected int port;
    protected Context context;

    protected Handler responseHandlersHandler;
    protected Socket socket;
    protected DataInputStream dis;
    protected DataOutputStream dos;

    /**
     * One-shot RPC handlers keyed by request id; an entry is added before its request is sent and
     * removed once its reply is dispatched.
     */
    protected Map<Integer, ResponseHandler> handlers = new ConcurrentHashMap<Integer, ResponseHandler>();
    /**
     * For each command, the listeners keyed by the id that registerCommandListener returned; they
     * stay until unregistered and receive every matching command message.
     */
    protected Map<ClientCommand, Map<Long, ResponseHandler>> commandListeners = new ConcurrentHashMap<ClientCommand,
            Map<Long, ResponseHandler>>();

    /**
     * Must be CONNECTED for isConnected to hold, whatever the socket's own flags say.
     */
    protected volatile State state = State.DISCONNECTED;

    private final InputOutputEncoder encoder;

    /**
     * Length of the message being read; zero or less means no header has been taken yet, so a new
     * length prefix may be read.
     */
    protected int messageSize = 0;
    /**
     * Reused receive buffer; it is replaced by a larger one when a message does not fit and never
     * shrinks.
     */
    protected byte[] messageByteBuffer = new byte[8192];
    /**
     * Number of bytes of the current message already copied into messageByteBuffer.
     */
    protected int bufferedSize = -1;

    /**
     * Updated on connect, on every successful send and on every fully read message, so it marks
     * the last traffic in either direction.
     */
    protected long timeOfLastMessage = new Date().getTime();

    // collect statistic
    protected boolean collectStatistic;

    protected Connector(String host, int port, Context context, Handler responseHandlersHandler) {
        this.host = host;
        this.port = port;
        this.context = context;
        this.responseHandlersHandler = responseHandlersHandler;

        // The encoder choice and the statistics flag are read once here from the global settings;
        // later changes to the settings do not affect this instance.
        this.encoder = InputOutputEncoderFactory.createEncoder(ConfigSettings.getInstance().getSerializationType());
        this.collectStatistic = ConfigSettings.getInstance().isCollectStatisticAndDebugAtTheEnd();
    }

    public void connect() throws IOException {
        // Calls made while connecting or already connected do nothing, so connect can be called
        // again safely.
        if (state == State.DISCONNECTED) {
            l.i("Connecting to: " + host + " : " + port);
            try {
                state = State.CONNECTING;

                socket = new Socket(host, port);
                socket.setKeepAlive(true);

                dis = new DataInputStream(socket.getInputStream());
                dos = new DataOutputStream(socket.getOutputStream());

                timeOfLastMessage = new Date().getTime();

                // The state becomes CONNECTED only after both streams exist, so this path never
                // shows CONNECTED with null streams.
                state = State.CONNECTED;
            } catch (IOException e) {
                state = State.DISCONNECTED;
                try {
                    socket.close();
                } catch (Exception e1) { }

                throw e;
            }
        }
    }

    public void disconnect() {
        if (state != State.DISCONNECTED) {
            // Setting the state first makes isConnected false at once, before the streams are
            // closed; failures while closing are swallowed.
            state = State.DISCONNECTED;
            try {
                dis.close();
                dos.close();
                socket.close();
                socket = null;
            } catch (Exception e) { }
        }
    }

    // sending command
    public void sendCommandRequest(ServerCommand command, Object parameters) throws Exception {
        sendCommandRequest(command, parameters, false);
    }

    /**
     * Command requests register no handler, so any answer can only reach a command listener or the
     * caller of readFirstUnhandled.
     */
    public void sendCommandRequest(ServerCommand command, Object data, boolean doubleSerializationRequired) throws Exception {
        Request message = MessageFactory.createRequest(Message.Type.COMMAND);

        l.d("Sending COMMAND request: " + command);

        message.setCommand(command);
        message.setData(data);

        message.setDoubleSerializationRequired(doubleSerializationRequired);

        send(message);
    }

    // sending rpc
    public void sendRpcRequest(ServerCommand command, Object parameters) throws IOException {
        sendRpcRequest(command, parameters, false);
    }

    public void sendRpcRequest(ServerCommand command, Object parameters, boolean doubleSerializationRequired) throws IOException {
        sendRpcRequest(command, parameters, doubleSerializationRequired, null);
    }

    public void sendRpcRequest(ServerCommand command, Object parameters, ResponseHandler handler) throws IOException {
        sendRpcRequest(command, parameters, false, handler);
    }

    public void sendRpcRequest(ServerCommand command, Object parameters, boolean doubleSerializationRequired,  ResponseHandler handler) throws IOException {
        Request message = MessageFactory.createRequest(Message.Type.RPC);

        l.d("Sending RPC request: " + command);

        message.setCommand(command);
        message.setData(parameters);

        message.setDoubleSerializationRequired(doubleSerializationRequired);

        // The handler is stored before send so it is already in place when the reply is read; with
        // a null handler the reply is not claimed and comes back from readFirstUnhandled.
        if (handler != null) {
            handlers.put(message.getId(), handler);
        }

        send(message);
    }

    // sending
    protected void send(Request request) throws IOException {
        try {
            if (!isConnected()) {
                throw new IOException("Connection broken");
            }

            byte[] bytes = encoder.encode(request);

            if (collectStatistic) {
                TrafficCounter.getInstance().out(request, bytes.length);
            }

            l.d("Sending data packet. Size: " + bytes.length);

            // The frame is a big-endian four-byte length followed by the encoded bytes; for a
            // 300-byte payload, 304 bytes are written.
            dos.writeInt(bytes.length);
            dos.write(bytes);
            dos.flush();

            timeOfLastMessage = new Date().getTime();
        } catch (IOException e) {
            state = State.DISCONNECTED;
            try {
                dis.close();
                dos.close();
                socket.close();
            } catch (Exception e1) { }

            throw e;
        }
    }

    /**
     * Returns the first decoded response that no handler or listener claims, or null when no new
     * message header is waiting. A header is taken only when more than four bytes are available,
     * but after that the body is read with blocking reads until it is complete. Claimed responses
     * are dispatched and the loop goes on to the next message; a broken connection ends in
     * IOException.
     */
    public Response readFirstUnhandled() throws IOException {
        try {
            while (isConnected()) {
                // Example: with 10 bytes waiting and messageSize 0, readInt takes 4 of them as the
                // length and bufferedSize restarts at 0.
                if (messageSize <= 0 && dis.available() > 4) {
                    messageSize = dis.readInt();
                    bufferedSize = 0;

                    try {
                        if (messageByteBuffer.length < messageSize) {
                            messageByteBuffer = new byte[messageSize];
                        }
                    } catch (java.lang.OutOfMemoryError e) {
                        // Rethrown with the requested size and the heap figures, so the log shows
                        // how large the frame was.
                        throw new java.lang.OutOfMemoryError("req.: " + messageSize
                                + "; free: " + Runtime.getRuntime().freeMemory()
                                + "; tot: " + Runtime.getRuntime().totalMemory()
                                + "; max: " + Runtime.getRuntime().maxMemory());
                    }
                }

                // No complete header yet: return null instead of blocking, and leave the state as
                // it is for the next call.
                if (messageSize <= 0) {
                    return null;
                }

                while (bufferedSize < messageSize) {
                    // read may return fewer bytes than asked for, so the offset moves on by
                    // readCount; a 5000-byte message may arrive as 3000 bytes and then 2000.
                    int readCount = dis.read(messageByteBuffer, bufferedSize, messageSize - bufferedSize);
                    if (readCount == -1) {
                        throw new IOException("Unexpected EOS");
                    }
                    bufferedSize += readCount;
                }

                timeOfLastMessage = new Date().getTime();

                Response response = encoder.decode(messageByteBuffer, messageSize);

                if (collectStatistic) {
                    TrafficCounter.getInstance().in(response, messageSize);
                }

                // Reset so the next pass reads a fresh length header.
                messageSize = 0;

                if (!tryToHandleResponse(response)) {
                    return response;
                }
            }

            // Reached only when the connection is no longer usable; the catch below turns this
            // into a disconnect.
            throw new IOException("Connection broken");
        } catch (IOException e) {
            state = State.DISCONNECTED;
            try {
                dis.close();
                dos.close();
                socket.close();
            } catch (Exception e1) { }

            throw e;
        }
    }

    /**
     * Dispatches a response to registered code and returns true if something claimed it. Handlers
     * run on the thread of responseHandlersHandler when one is set, and otherwise inline on the
     * calling thread.
     */
    public boolean tryToHandleResponse(Response response) {
        if (response instanceof RpcResponse) {
            RpcResponse rpcResponse = (RpcResponse) response;

            Integer responseId = rpcResponse.getId();
            ResponseHandler handler = handlers.get(responseId);
            if (handler != null) {
                // Any returnType other than SUCCESS, null included, counts as an error.
                if (rpcResponse.getReturnType() == RpcResponse.ReturnType.SUCCESS) {
                    if (responseHandlersHandler != null) {
                        responseHandlersHandler.post(new ResponseHandlerRunnable(handler, rpcResponse));
                    } else {
                        handler.handleResponse(rpcResponse);
                    }
                } else {
                    // Plain handlers never see error replies; without an error callback the error
                    // is only logged and, when the data is text, passed to
                    // CommonHelpers.reportRpcException.
                    if (handler instanceof RpcErrorResponseHandler) {
                        RpcErrorResponseHandler errorHandler = (RpcErrorResponseHandler) handler;
                        if (responseHandlersHandler != null) {
                            responseHandlersHandler.post(new ErrorResponseHandlerRunnable(errorHandler, rpcResponse));
                        } else {
                            errorHandler.handleErrorResponse(rpcResponse);
                        }
                    } else {
                        if (rpcResponse.getData() instanceof String) {
                            l.e("ERROR RPC response: " + rpcResponse.toString());
                            CommonHelpers.reportRpcException(context, rpcResponse.getData());
                        } else {
                            l.e("ERROR RPC response: " + rpcResponse.toString());
                        }
                    }
                }

                // Removing the entry makes each RPC handler fire at most once, even for an error
                // reply.
                handlers.remove(responseId);
                return true;
            } else if (rpcResponse.getReturnType() != RpcResponse.ReturnType.SUCCESS) {
                l.e("Error in RPC response: " + rpcResponse.getType() + " / " + rpcResponse.getData());
            }
        }
        if (response instanceof CommandResponse) {
            CommandResponse commandResponse = (CommandResponse) response;

            if (commandResponse.getCommand() == null) {
                return false;
            }

            Map<Long, ResponseHandler> listeners = commandListeners.get(commandResponse.getCommand());
            // Every listener of the command gets the same response object; with no listeners
            // registered the response stays unclaimed.
            if (listeners != null && listeners.size() > 0) {
                for (Map.Entry<Long, ResponseHandler> entry : listeners.entrySet()) {
                    ResponseHandler listener = entry.getValue();

                    if (responseHandlersHandler != null) {
                        responseHandlersHandler.post(new ResponseHandlerRunnable(listener, commandResponse));
                    } else {
                        listener.handleResponse(commandResponse);
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Returns the id that unregisterCommandListener needs; ids come from one sequence shared by
     * all commands.
     */
    public long registerCommandListener(ClientCommand command, ResponseHandler listener) {
        Map<Long, ResponseHandler> listeners = commandListeners.get(command);

        if (listeners == null) {
            listeners = new ConcurrentHashMap<Long, ResponseHandler>();
            commandListeners.put(command, listeners);
        }

        long listenerId = ++listenersIdSeq;
        listeners.put(listenerId, listener);

        return listenerId;
    }

    /**
     * An unknown command or id does nothing; the inner map is kept even when it becomes empty.
     */
    public void unregisterCommandListener(ClientCommand command, long listenerId) {
        Map<Long, ResponseHandler> listeners = commandListeners.get(command);

        if (listeners != null) {
            listeners.remove(listenerId);
        }
    }

    /**
     * Checked before every send and on every pass of the read loop.
     */
    public boolean isConnected() {
        return !(socket == null ||
                socket.isClosed() ||
                !socket.isBound() ||
                !socket.isConnected() ||
                socket.isInputShutdown() ||
                socket.isOutputShutdown() ||
                state != State.CONNECTED);
    }

    public long getTimeOfLastMessage() {
        return timeOfLastMessage;
    }

    /**
     * For subclasses: throws when a reply is not SUCCESS, as a UiWarningException carrying the
     * text when the data is a String, and as a VegaException otherwise.
     */
    protected void checkRpcError(RpcResponse response) throws VegaException {
        RpcResponse.ReturnType returnType = response.getReturnType();
        if (returnType != RpcResponse.ReturnType.SUCCESS) {
            l.e("RPC error: " + returnType + " / " + response.getData());

            Object data = response.getData();
            if (data instanceof String) {
                throw new UiWarningException((String) data);
            } else {
                throw new VegaException("RPC error: " + returnType + " / " + response.getData());
            }
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public DataInputStream getDataInputStream() {
        return dis;
    }

    public DataOutputStream getDataOutputStream() {
        return dos;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Posted to responseHandlersHandler; any Throwable from the handler is logged here, so it does
     * not escape into the looper thread and stop it.
     */
    private static class ResponseHandlerRunnable implements Runnable {
        protected final ResponseHandler handler;
        protected final Response response;

        public ResponseHandlerRunnable(ResponseHandler handler, Response response) {
            this.handler = handler;
            this.response = response;
        }

        @Override
        public void run() {
            try {
                handler.handleResponse(response);
            } catch (Throwable t) {
                LoggerFactory.createLogger(ResponseHandler.class).e("Unhandled exception in response handler", t);
            }
        }
    }

    /**
     * Same wrapping for the error callback; the cast holds because the constructor accepts only
     * RpcErrorResponseHandler.
     */
    private static class ErrorResponseHandlerRunnable extends ResponseHandlerRunnable {
        private ErrorResponseHandlerRunnable(RpcErrorResponseHandler handler, Response response) {
            super(handler, response);
        }

        @Override
        public void run() {
            try {
                ((RpcErrorResponseHandler) handler).handleErrorResponse(response);
            } catch (Throwable t) {
                LoggerFactory.createLogger(ResponseHandler.class).e("Unhandled exception in error response handler", t);
            }
        }
    }

    /**
     * CONNECTING exists only while connect runs; isConnected is false in that state.
     */
    enum State {
        DISCONNECTED, CONNECTING, CONNECTED;
    }
}
