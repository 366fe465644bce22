/*
 * The client side of the IPC link: a response that the service process sends back as a bundle
 * reaches the reply registered under its message id once (a second copy finds nothing), and a push
 * too large for one binder call, sent as chunks, reaches the handler subscribed for its topic only
 * when its last chunk is in, with its whole payload.
 */
package com.selrovel.protocol.multiprocess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.ipc.MessageTools;
import com.selrovel.protocol.multiprocess.service.ServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class IpcClientTest {

    @Test
    public void responseBundleReachesItsPendingReplyOnce() throws Exception {
        IpcClient client = new IpcClient(ServiceConnector.getInstance(RuntimeEnvironment.getApplication()));
        client.init(RuntimeEnvironment.getApplication(), null, null);
        List<Response> replies = new ArrayList<>();
        String mid = MessageID.genMid();
        client.sendMessage(mid, replies::add);

        Response response = new Response(Constants.Status.OK.code);
        response.setHeader("mid", mid);
        response.payload(new byte[] {1, 2, 3});
        Bundle bundle = MessageTools.message2Bundle(response);
        client.onReceive(mid, bundle);
        client.onReceive(mid, bundle);

        assertEquals(1, replies.size());
        assertEquals(Constants.Status.OK, replies.get(0).status());
        assertArrayEquals(new byte[] {1, 2, 3}, replies.get(0).payload());
        assertNull(client.takePendingReply(mid));
        client.release();
    }

    @Test
    public void chunkedPushIsDispatchedWhenComplete() throws Exception {
        List<Request> pushes = new ArrayList<>();
        LWP.subscribe("/s/ipc/.*", (request, callback) -> pushes.add((Request) request));
        IpcClient client = new IpcClient(ServiceConnector.getInstance(RuntimeEnvironment.getApplication()));
        byte[] payload = new byte[600 * 1024];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        Request push = Request.request("/s/ipc/file").payload(payload).build();

        List<Bundle> chunks = MessageTools.message2Bundles(push);
        assertTrue(chunks.size() > 1);
        for (int i = 0; i < chunks.size(); i++) {
            assertEquals(0, pushes.size());
            client.onPush("push", chunks.get(i));
        }

        assertEquals(1, pushes.size());
        assertEquals("/s/ipc/file", pushes.get(0).url());
        assertEquals(push.getId(), pushes.get(0).getId());
        assertArrayEquals(payload, pushes.get(0).payload());
        LWP.unSubscribe("/s/ipc/.*");
    }
}
