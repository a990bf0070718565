package com.brivonix.vega.android.infrastructure.communication.serialization;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

/**
 * Encoder factory for encoders.
 */
public class InputOutputEncoderFactory {

    /**
     * Logger
     */
    public static final Logger L = LoggerFactory.createLogger(InputOutputEncoderFactory.class);

    /**
     * This is factory method implementation
     *
     * @param serializationType - serializationType
     * @return InputOutputEncoder instance for the assigned SerializationType
     */
    public static InputOutputEncoder createEncoder(InputOutputEncoder.SerializationType serializationType) {
        Amf3Encoder encoder;
        if (serializationType == InputOutputEncoder.SerializationType.AMF) {
            // A new encoder is built on every call, so the logging setup in its constructor runs
            // again each time.
            encoder =  new Amf3Encoder();
        } else {
            L.e("Unsupported serializationType: " + serializationType);
            // JAVA and null both come here and return null, after an error is logged.
            encoder = null;
        }
        return encoder;
    }
}
