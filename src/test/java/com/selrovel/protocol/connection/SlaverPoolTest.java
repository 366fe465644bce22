/*
 * The slaver pool: a reset drops the handles that wait for a connection, so none of them is handed
 * a connection that the reset then stops tracking.
 */
package com.selrovel.protocol.connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SlaverPoolTest {

    @Test
    public void resetGivesNoConnectionToAWaitingHandle() {
        SlaverPool pool = new SlaverPool(null, null, null, null, null);
        LWPConnection.ConnectionType type = LWPConnection.ConnectionType.DEFAULT;
        for (int i = 0; i < type.max; i++) {
            assertNotNull(pool.acquire(type));
        }
        LWPConnection waiting = new LWPConnection(pool, type);
        waiting.connect();
        assertFalse(waiting.isAvailable());
        SlaverPool.addPending(waiting);

        pool.resetAll(new IOException("reset"));

        assertFalse(waiting.isAvailable());
    }
}
