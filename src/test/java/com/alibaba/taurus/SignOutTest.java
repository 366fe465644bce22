/*
 * Screenshot control across a session: the sign-in reaches the EMM bundle as the account login event, which
 * lifts its signed-out screenshot lock; signing out of the main window as the app's sign-out paths do
 * (LoginManager.logout) reaches it as the logout event, which drops the EMM session, so screenshots are
 * locked again. The sign-out also clears the business-field cache and refreshes its extension points on the
 * worker thread without an uncaught exception, so the crash reporter keeps no report of it.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.dinggov.util.ThreadPool;
import com.jaltatix.bundle.MainBundle;
import com.jaltatix.emm.sdk.EmmSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CrashFileStore;
import taurus.LoginManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignOutTest {

    @After
    public void stop() throws InterruptedException {
        SignedInStart.stop();
    }

    @Test
    public void signOutDropsTheEmmSessionAndClearsTheFieldCacheWithoutACrash() throws Exception {
        SignedInStart.start();
        assertEquals("1", emmLoginStatus());

        LoginManager.getInstance().logout();
        // The worker thread runs the cache's refresh first, then this.
        AtomicBoolean workerDone = new AtomicBoolean();
        ThreadPool.getInstance().runOnWorkerThread(() -> workerDone.set(true));
        LauncherApplicationTest.await(() -> workerDone.get() && emmLoginStatus() == null);

        assertTrue(workerDone.get());
        assertEquals(0, CrashFileStore.getInstance().getCrashFiles().length);
        assertNull(emmLoginStatus());
    }

    private static String emmLoginStatus() {
        return EmmSDK.getStategyManager().getLoginStatus(MainBundle.getBundleContext().getContext());
    }
}
