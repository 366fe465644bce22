/*
 * RPC rate limits: when the server answers a call with 50413 and a wait of some seconds, the app holds that
 * call back locally for those seconds instead of sending it again.
 */
package taurus;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrovel.idl.service.ResultError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RpcHelperTest {

    private static RateLimitedRpcCallback<String> newCallback() {
        return new RateLimitedRpcCallback<String>() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onFailure(String code, String reason, Throwable exception) {
            }
        };
    }

    @Test
    public void aCallTheServerAskedToWaitFiveSecondsIsHeldBackOneSecondLater() {
        String rpcId = "/r/Adaptor/IDLConf/join";
        RateLimitedRpcCallback<String> first = newCallback();
        first.handleRequest(rpcId);
        ResultError limited = new ResultError("50413", "too frequent");
        limited.moreInfo = "{\"code\":\"WAIT\",\"waitTimeSec\":5}";
        first.handleError(limited, null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(newCallback().handleRequest(rpcId));
    }
}
