/*
 * The long link's wire codec: messages encoded one after another and read back in pieces that cut
 * through headers and payloads come out whole and in order, a request as a request and a response
 * with its status, and a payload above the zip threshold is marked zipped with the length sent.
 */
package com.selrovel.protocol.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MessageCodecTest {

    @Test
    public void messagesSurviveReadsThatCutThroughThem() throws Exception {
        MessageCodec codec = new MessageCodec(150, 64, 3);
        Request request = Request.request("/r/Sync/ask").header("dt", "j").build();
        request.payload("{\"a\":1}".getBytes("UTF-8"));
        Response response = new Response(Constants.Status.OK.code);
        response.setHeader("mid", request.getId());
        byte[] big = new byte[400];
        response.payload(big);

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        for (Message2 m : new Message2[] {request, response}) {
            ByteBuffer b = codec.encode(m);
            wire.write(b.array(), b.position(), b.remaining());
        }
        byte[] bytes = wire.toByteArray();

        List<Message2> read = new ArrayList<>();
        for (int off = 0; off < bytes.length; off += 7) {
            read.addAll(codec.decode(ByteBuffer.wrap(bytes, off, Math.min(7, bytes.length - off))));
        }

        assertEquals(2, read.size());
        assertTrue(read.get(0) instanceof Request);
        assertEquals("/r/Sync/ask", ((Request) read.get(0)).url());
        assertEquals(request.getId(), read.get(0).getId());
        assertArrayEquals("{\"a\":1}".getBytes("UTF-8"), read.get(0).payload());
        Response back = (Response) read.get(1);
        assertEquals(Constants.Status.OK, back.status());
        assertEquals("true", back.header("zip"));
        assertEquals(String.valueOf(back.payload().length), back.header("len"));
        assertTrue(back.payload().length < big.length);
    }
}
