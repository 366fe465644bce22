/*
 * OWT remote engine: a meeting asks OwtClientFactory for a multi-process client, which binds
 * OwtRemoteService through RemoteClientFactory. When the remote service does not answer within the
 * wait the caller gives, the factory falls back to an in-process ConferenceSession, so the meeting
 * still gets its conference client.
 */
package owt.conference.ipc.remote;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import taurus.ConferenceSession;
import taurus.ExtendedClient;
import taurus.OwtClientFactory;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OwtRemoteServiceTest {

    @Test
    public void unboundRemoteServiceFallsBackToAnInProcessClient() throws Exception {
        OwtClientFactory.ClientOptions options = new OwtClientFactory.ClientOptions();
        options.config = new OwtSessionConfig();
        options.multiProcess = true;
        // pcCount is the bind wait in ms; nothing answers the bind under the host.
        options.pcCount = 200;
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(2);
        OwtClientFactory.createClientAsync(RuntimeEnvironment.getApplication(), options,
                new ActionCallback<ExtendedClient>() {
                    @Override
                    public void onSuccess(ExtendedClient client) {
                        results.add(client);
                    }

                    @Override
                    public void onFailure(OwtError error) {
                        results.add(error);
                    }
                });
        Object result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof ConferenceSession);
    }
}
