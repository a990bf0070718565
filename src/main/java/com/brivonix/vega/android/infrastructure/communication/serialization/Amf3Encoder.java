/*
 * Turns outgoing Request objects into AMF3 bytes and incoming bytes back into Response objects
 * through Flex Amf3Output and Amf3Input. Every message starts with a type byte and an int id.
 * After that, decode reads either a service and function name pair or an RPC return-type byte
 * before the AMF body, while encode always writes the service and function names. Body data is
 * adapted on both sides: Bundles and collections become ASObject and arrays going out, and
 * ASObject becomes Bundle coming in. Both public methods end with cleanUp, which clears the
 * thread-local serialization state.
 */
package com.brivonix.vega.android.infrastructure.communication.serialization;

import android.os.Bundle;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.TypeMarshallingContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;
import flex.messaging.log.Log;
import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.CommandResponse;
import com.brivonix.vega.android.infrastructure.communication.Message;
import com.brivonix.vega.android.infrastructure.communication.MessageFactory;
import com.brivonix.vega.android.infrastructure.communication.Request;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.RpcResponse;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;

/**
 * Class responsible for AMF3 marshalling
 */
public class Amf3Encoder implements InputOutputEncoder {

    /**
     * AMF logger
     */
    public static final Logger L = LoggerFactory.createLogger(Amf3Encoder.class);

    /**
     * Creates new object
     */
    public Amf3Encoder() {
        // Sends Flex serialization log output to the app logger only when AMF serialization
        // logging is switched on in the config settings.
        ConfigSettings cfs = ConfigSettings.getInstance();
        if (cfs.isAmfSerializationLogging()) {
            Log.createLog();
            Log.addTarget(new AndroidLogTarget());
        }
    }

    /**
     * Reads AMF raw bytes
     *
     * @param bytes - raw data
     * @param len   - data length
     * @return - Response received message
     */
    @Override
    public synchronized Response decode(byte[] bytes, int len) {
        // Stays null if the header cannot be read. Any exception below is logged and not rethrown,
        // so callers can receive null or a partly filled response.
        Response message = null;
        try {
            Amf3Input am3Input = new Amf3Input(Amf3SerializationContextFactory.getSerializationContextInstance());
            // Only the first len bytes are read, so the buffer may be longer than the message.
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 0, len);
            am3Input.setInputStream(bais);
            int typeByte = am3Input.readByte();
            Message.Type type = Message.Type.valueFor(typeByte);
            int id = am3Input.readInt();
            message = MessageFactory.createResponse(type, id);
            // reading command
            if (type == Message.Type.COMMAND) {
                // Command responses carry their target as two UTF strings, service then function,
                // which ClientCommand.valueFor maps to a command.
                String serviceName = am3Input.readUTF();
                String functionName = am3Input.readUTF();
                ((CommandResponse) message).setCommand(ClientCommand.valueFor(serviceName, functionName));
            }
            // reading RPC response
            else if (type == Message.Type.RPC) {
                // RPC responses carry one extra byte naming the return type, placed before the
                // body.
                int returnTypeByte = am3Input.readByte();
                RpcResponse.ReturnType returnType = RpcResponse.ReturnType.valueFor(returnTypeByte);
                ((RpcResponse) message).setReturnType(returnType);
            } else {
                L.e("Unknown message type: " + typeByte);
            }
            message.setData(prepareMessageDataBeforeDecode(am3Input.readObject()));
            L.d("Decoded: " + message.toString());
        } catch (Exception e) {
            L.e("Exception while reading AMF message", e);
        }
        // Runs after both success and a caught failure, because the catch takes every Exception.
        cleanUp();
        return message;
    }

    /**
     * Encodes objects into AMF raw bytes
     *
     * @param message - Request, message to be encoded
     * @return byte[] encoded message
     */
    @Override
    public byte[] encode(Request message) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Amf3Output amf3Output = new Amf3Output(Amf3SerializationContextFactory.getSerializationContextInstance());
            amf3Output.setOutputStream(baos);
            // The header order matches what decode reads for commands: type key byte, int id,
            // service name, function name.
            amf3Output.writeByte(message.getType().getKey());
            amf3Output.writeInt(message.getId());
            amf3Output.writeUTF(message.getCommand().getServiceName());
            amf3Output.writeUTF(message.getCommand().getFunctionName());
            Object data = message.getData();

            Object encodedData = prepareMessageDataBeforeEncode(data);
            // With double serialization, the prepared data is first encoded into its own AMF byte
            // array, and that byte array is then written as the body.
            if (message.isDoubleSerializationRequired()) {
                encodedData = encodeData(encodedData);
            }

            amf3Output.writeObject(encodedData);
            L.d("Encoded: " + message.toString());
        } catch (IOException e) {
            L.e("Encode fails", e);
        }
        cleanUp();
        return baos.toByteArray();
    }

    /**
     * Bundle conversion applies only in the Android environment. Any Collection becomes an Object
     * array, so a List of three items becomes a three-element array. Anything else passes through
     * unchanged.
     */
    private Object prepareMessageDataBeforeEncode(Object data) {
        Object result;
        if (ConfigSettings.isAndroidEnvironment() && data instanceof Bundle) {
            // convert Bundle to ASObject
            Bundle bundle = (Bundle) data;
            ASObject object = new ASObject();
            result = object;
            for (String key : bundle.keySet()) object.put(key, bundle.get(key));
        } else if (data instanceof Collection) {
            // convert collection to array
            result = ((Collection) data).toArray();
        } else {
            result = data;
        }
        return result;
    }

    private Object prepareMessageDataBeforeDecode(Object data) {
        Object result;
        // Only an ASObject body is converted, and only on Android; each key becomes a Bundle key
        // through toString. Any other body is returned exactly as decoded.
        if (ConfigSettings.isAndroidEnvironment() && data instanceof ASObject) {
            // convert ASObject to Bundle
            Bundle bundle = new Bundle();
            result = bundle;
            ASObject asObject = (ASObject) data;
            for (Object key : asObject.keySet()) {
                Object value = asObject.get(key);
                // Value types are checked from most to least specific; anything not Serializable
                // is stored as its toString text, and a null value is stored as null.
                if (value instanceof String) {
                    bundle.putString(key.toString(), (String) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key.toString(), (Long) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key.toString(), (Integer) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key.toString(), (Serializable) value);
                } else {
                    bundle.putString(key.toString(), value == null ? null : value.toString());
                }
            }
        } else {
            result = data;
        }
        return result;
    }

    /**
     * Writes with a fresh Amf3Output into its own buffer and does not call cleanUp, which the
     * calling encode does afterwards. On IOException it returns whatever was written before the
     * failure.
     */
    protected byte[] encodeData(Object data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Amf3Output amf3Output = new Amf3Output(Amf3SerializationContextFactory.getSerializationContextInstance());
            amf3Output.setOutputStream(baos);
            amf3Output.writeObject(data);
        } catch (IOException e) {
            L.e("Encode fails", e);
        }
        return baos.toByteArray();
    }

    /**
     * Clean up
     */
    protected void cleanUp() {
        // Clears the thread-local objects held by the Flex serialization and type-marshalling
        // contexts, so the next message on the same thread starts without leftover state.
        SerializationContext.clearThreadLocalObjects();
        TypeMarshallingContext.clearThreadLocalObjects();
    }
}
