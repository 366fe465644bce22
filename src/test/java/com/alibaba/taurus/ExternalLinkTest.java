/*
 * External entry from the real start: a link in the app's own scheme that another app (a browser) opens
 * reaches the launcher's home screen through its intent filter; signed in, the launch's external-intent stage
 * hands it to the Router, which opens the page registered for the link's path.
 */
package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.user.kit.activity.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExternalLinkTest {

    @After
    public void signOut() throws InterruptedException {
        SignedInStart.stop();
    }

    @Test
    public void appSchemeLinkFromAnotherAppOpensItsPage() throws Exception {
        SignedInStart.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("taurus://taurusclient/setting/about.html"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(HomeActivity.class.getName(), target.activityInfo.name);

        link.setComponent(new ComponentName(app, target.activityInfo.name));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        Intent opened = LauncherApplicationTest.awaitStarted(home);
        assertFalse(home.isFinishing());
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
    }
}
