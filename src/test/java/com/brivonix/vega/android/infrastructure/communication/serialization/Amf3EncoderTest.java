/*
 * Round-trips a MsgClickBonusBean through Amf3Encoder. The encoded request is read back field by
 * field to pin down the frame layout. Its AMF payload is then cut out and wrapped in a hand-built
 * server frame, and decode must rebuild the bean from it.
 */
package com.brivonix.vega.android.infrastructure.communication.serialization;

import com.brivonix.vega.android.infrastructure.communication.ClientCommand;
import com.brivonix.vega.android.infrastructure.communication.CommandResponse;
import com.brivonix.vega.android.infrastructure.communication.Message;
import com.brivonix.vega.android.infrastructure.communication.MessageFactory;
import com.brivonix.vega.android.infrastructure.communication.Request;
import com.brivonix.vega.android.infrastructure.communication.Response;
import com.brivonix.vega.android.infrastructure.communication.ServerCommand;
import com.brivonix.vega.android.infrastructure.communication.bean.MsgClickBonusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A request's AMF payload, sent back in a server command, decodes to the same bean.
 */
@RunWith(RobolectricTestRunner.class)
public class Amf3EncoderTest {

    @Test
    public void aliasedBeanSurvivesTheRoundTrip() throws Exception {
        Amf3Encoder encoder = new Amf3Encoder();
        MsgClickBonusBean bean = new MsgClickBonusBean();
        bean.setBonusAfter(300L);
        bean.setTimeLeft(42L);

        Request request = MessageFactory.createRequest(Message.Type.COMMAND);
        request.setCommand(ServerCommand.COLLECT_CLICK_BONUS);
        request.setData(bean);
        // encode gives the whole frame: a type byte, the request id, two strings and then the
        // payload.
        byte[] out = encoder.encode(request);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out));
        assertEquals(Message.Type.COMMAND.getKey(), in.readByte());
        assertEquals(request.getId(), in.readInt());
        // readUTF matches DataOutputStream.writeUTF, a two-byte length followed by modified UTF-8.
        // The service "lobby" comes first, then the wire name of COLLECT_CLICK_BONUS.
        assertEquals("lobby", in.readUTF());
        assertEquals("collectClickBonus", in.readUTF());
        // Everything after the header is the AMF payload.
        byte[] payload = new byte[in.available()];
        in.readFully(payload);
        // ISO-8859-1 turns each byte into exactly one char, so the ASCII class alias can be
        // searched for.
        String text = new String(payload, StandardCharsets.ISO_8859_1);
        // The payload names the bean by its short alias, never by its full class name.
        assertTrue(text.contains("MsgClickBonusBean"));
        assertFalse(text.contains(MsgClickBonusBean.class.getName()));

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(frame);
        dos.writeByte(Message.Type.COMMAND.getKey());
        dos.writeInt(0);
        dos.writeUTF("lobby");
        // This is a client command name, so decode yields a CommandResponse whose command is
        // ONLINE_USER_COUNT; the bean type comes from the payload's alias, not from the command.
        dos.writeUTF("onlineUserCount");
        dos.write(payload);
        byte[] bytes = frame.toByteArray();

        // decoded twice: the aliases must outlive the encoder's clean-up
        for (int i = 0; i < 2; i++) {
            // decode is given the frame and its length in bytes.
            Response response = encoder.decode(bytes, bytes.length);
            assertTrue(response instanceof CommandResponse);
            assertEquals(ClientCommand.ONLINE_USER_COUNT, ((CommandResponse) response).getCommand());
            MsgClickBonusBean decoded = (MsgClickBonusBean) response.getData();
            assertEquals(300L, decoded.getBonusAfter());
            assertEquals(42L, decoded.getTimeLeft());
        }
    }
}
