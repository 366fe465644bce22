/*
 * Publishing the local camera into a meeting: a publish that the server accepts only after the
 * meeting's link dropped reports the drop, and once the link is back the next publish goes out
 * again and succeeds.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.mozisdk.conf.config.PublishConfig;
import com.alibaba.android.mozisdk.conf.config.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import owt.base.ActionCallback;
import owt.base.OwtSessionConfig;
import owt.base.api.ILocalStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PublishChannelTest {

    @Test
    public void aPublishAnsweredAfterADisconnectLetsTheNextPublishGoOut() {
        boolean[] connected = {false};
        List<String> sent = new ArrayList<>();
        OwtSessionConfig sessionConfig = new OwtSessionConfig();
        ExtendedClient conference = (ExtendedClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ExtendedClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSessionConfig":
                            return sessionConfig;
                        case "isConnected":
                            return connected[0];
                        case "publishLocalStream":
                            sent.add("publish");
                            ((ActionCallback<?>) args[2]).onSuccess(null);
                            return null;
                        default:
                            return null;
                    }
                });
        ILocalStream stream = (ILocalStream) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ILocalStream.class}, (proxy, method, args) -> null);
        PublishSource source = new PublishSource() {
            @Override
            public String getSourceId() {
                return "camera";
            }

            @Override
            public LocalStreamHolder createStream() {
                return new LocalStreamHolder(stream);
            }

            @Override
            public void setConfig(PublishConfig config) {
            }

            @Override
            public VideoConfig getVideoConfig() {
                return null;
            }
        };
        PublishChannel channel = new PublishChannel(conference, null, source);
        channel.setConfig(PublishConfig.createDefault());
        List<String> results = new ArrayList<>();
        Callback3<Object> callback = new Callback3<Object>() {
            @Override
            public void onSuccess3(Object result) {
                results.add("published");
            }

            @Override
            public void onFailure(CallResult failure) {
                results.add(failure.getMessage());
            }
        };

        channel.publish(true, true, callback);
        connected[0] = true;
        channel.publish(true, true, callback);

        assertEquals(List.of("publish", "publish"), sent);
        assertEquals(List.of("conf has been disconnected", "published"), results);
        assertEquals(true, channel.isPublished());
    }
}
