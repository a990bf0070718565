package com.brivonix.vega.android.infrastructure.communication.serialization;

import com.brivonix.vega.android.infrastructure.communication.Request;
import com.brivonix.vega.android.infrastructure.communication.Response;

/**
 * Interface that defines methods to be implemented for encoding/decoding messages
 */
public interface InputOutputEncoder {

    /**
     * Serialization types
     */
    enum SerializationType {
        AMF, // AMF3 and Flex Messaging protocols
        /**
         * Declared here, but the factory builds no encoder for it.
         */
        JAVA // Java serialization
    }

    /**
     * @param communicationObjectMsg - Request instance
     * @return byte[] encoded message
     */
    byte[] encode(Request communicationObjectMsg);

    /**
     * @param rawData - raw data
     * @param size    - data length
     * @return Response instance
     */
    Response decode(byte[] rawData, int size);
}
