/*
 * User info lookup: a profile lookup by uid goes to the contact service over the long link and
 * its outcome reaches the caller's callback; with no link to the server the caller hears the
 * failure, and an invalid uid is never sent.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CloudContactManagerTest {

    private static ConfCallbacks.StateCallback<UserInfoCard> into(BlockingQueue<String> outcomes) {
        return new ConfCallbacks.StateCallback<UserInfoCard>() {
            @Override
            public void onSuccess(UserInfoCard result) {
                outcomes.add("card " + result);
            }

            @Override
            public void onFailure(String subCode, String subMessage, Throwable error) {
                outcomes.add("failed " + subCode);
            }
        };
    }

    @Test
    public void lookupByUidReportsItsOutcome() throws Exception {
        BlockingQueue<String> outcomes = new ArrayBlockingQueue<>(4);

        CloudContactManager.getInstance().getUserInfoCard(0L, into(outcomes));
        CloudContactManager.getInstance().getUserInfoCard(12345L, into(outcomes));

        String outcome = outcomes.poll(10, TimeUnit.SECONDS);
        assertNotNull(outcome);
        assertTrue(outcome, outcome.startsWith("failed "));
        assertEquals(null, outcomes.poll(1, TimeUnit.SECONDS));
    }
}
