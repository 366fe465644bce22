/*
 * IM engine start and sync (phase 2.2's IM RPC service): an RPC that the IM engine hands to the
 * app by path is routed to the local handler of its service and sent on over the long link to the
 * message bus endpoint it stands for; without a connection, the engine's failure reaches the
 * caller. A path outside the service white list is refused at once with code 400.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrovel.idl.service.ResultError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImRpcServiceImplTest {

    @Test
    public void routesEngineRpcsToTheMessageBusOverTheLongLinkAndRefusesBlockedPaths() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ImRpcServiceImpl service = new ImRpcServiceImpl();
        ResultError[] errors = new ResultError[2];
        CountDownLatch done = new CountDownLatch(1);

        boolean blockedTaken = service.dispatchRpc("/r/Adaptor/HealthI/uploadSteps", new byte[0], null, listener(errors, 0, null));
        boolean categoryTaken = service.dispatchRpc("/r/IDLCategory/listCategories", new byte[0], new RpcParams(),
                listener(errors, 1, done));

        assertTrue(blockedTaken);
        assertEquals("400", errors[0].code);
        assertTrue(categoryTaken);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("-1", errors[1].code);
        assertTrue(errors[1].reason, errors[1].reason.endsWith("/r/MessageBus/listCategories"));
    }

    private static RpcListener<byte[]> listener(ResultError[] errors, int index, CountDownLatch done) {
        return new RpcListener<byte[]>() {
            @Override
            public void onResult(Map<String, String> headers, byte[] data) {
            }

            @Override
            public void onError(ResultError error) {
                errors[index] = error;
                if (done != null) {
                    done.countDown();
                }
            }
        };
    }
}
