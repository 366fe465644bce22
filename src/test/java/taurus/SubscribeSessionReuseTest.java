/*
 * In-meeting video (member tiles): asking again for a remote stream with the same subscription
 * keeps the live channel (SubscribeSession's reuse branch, which reads ChannelHost.isRunning)
 * instead of releasing it and subscribing anew.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.conference.api.SubscriptionParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SubscribeSessionReuseTest {

    @Test
    public void sameParamsKeepTheLiveChannel() throws Exception {
        JsonRemoteStream stream = new JsonRemoteStream(new JSONObject(
                "{\"id\":\"s1\",\"info\":{\"owner\":\"u1\"},\"media\":{\"video\":{\"source\":\"camera\"}}}"));
        final AtomicInteger released = new AtomicInteger();
        ChannelHost live = new ChannelHost("c1", null, null) {
            @Override
            public void release() {
                released.incrementAndGet();
            }
        };
        SubscriptionParams params = new SubscriptionParams();
        params.b = true;
        params.c = 640;
        params.d = 360;
        stream.getSubscriptionState().updateSource(params, live);
        final AtomicInteger subscribes = new AtomicInteger();
        SubscriptionHost host = new SubscriptionHost() {
            @Override
            public void subscribeStream(JsonRemoteStream remoteStream, SubscribeOptions options, ActionCallback<ChannelHost> observer) {
                subscribes.incrementAndGet();
            }

            @Override
            public void removeStream(JsonRemoteStream s) {
            }

            @Override
            public boolean isResolutionUpdateEnabled() {
                return true;
            }
        };
        final AtomicReference<ChannelHost> result = new AtomicReference<>();
        new SubscribeSession(host, new OwtSessionConfig(), stream, Runnable::run).subscribe("t1", params, 1000,
                new ActionCallback<ChannelHost>() {
                    @Override
                    public void onSuccess(ChannelHost channel) {
                        result.set(channel);
                    }

                    @Override
                    public void onFailure(OwtError error) {
                    }
                });

        assertSame(live, result.get());
        assertEquals(0, subscribes.get());
        assertEquals(0, released.get());
    }

    @Test
    public void unansweredSubscribeFailsAfterTheGivenTimeout() throws Exception {
        JsonRemoteStream stream = new JsonRemoteStream(new JSONObject(
                "{\"id\":\"s2\",\"info\":{\"owner\":\"u2\"},\"media\":{\"video\":{\"source\":\"camera\"}}}"));
        SubscriptionParams params = new SubscriptionParams();
        params.b = true;
        SubscriptionHost host = new SubscriptionHost() {
            @Override
            public void subscribeStream(JsonRemoteStream remoteStream, SubscribeOptions options, ActionCallback<ChannelHost> observer) {
            }

            @Override
            public void removeStream(JsonRemoteStream s) {
            }

            @Override
            public boolean isResolutionUpdateEnabled() {
                return false;
            }
        };
        final AtomicReference<OwtError> failure = new AtomicReference<>();
        new SubscribeSession(host, new OwtSessionConfig(), stream, Runnable::run).subscribe("t2", params, 8000,
                new ActionCallback<ChannelHost>() {
                    @Override
                    public void onSuccess(ChannelHost channel) {
                    }

                    @Override
                    public void onFailure(OwtError error) {
                        failure.set(error);
                    }
                });

        // The first try of DirectSubscriber gives 8 s; the server never answers.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);

        assertNotNull(failure.get());
        assertEquals(TimeoutCallback.TIMEOUT_CODE, failure.get().errorCode);
    }
}
