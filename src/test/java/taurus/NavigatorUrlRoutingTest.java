/*
 * URL navigation through the app's own navigator (MainModuleUtils.navigateFromUrlInternally2): a URL
 * that a page of the app declares opens that page with the caller's extras; a web URL that no page
 * declares opens the in-app web page on it.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.teleconf.activities.TeleConfHomeActivity;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NavigatorUrlRoutingTest {

    private Activity page;

    @Before
    public void setUp() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aUrlThatAPageDeclaresOpensThatPage() {
        Bundle extras = new Bundle();
        extras.putString("from", "chat");
        MainModuleUtils.navigateFromUrlInternally2(page, Uri.parse("https://qr.app.example/page/confenencelist"), extras);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(TeleConfHomeActivity.class.getName(),
                opened.resolveActivity(page.getPackageManager()).getClassName());
        assertEquals("chat", opened.getStringExtra("from"));
    }

    @Test
    public void aWebUrlWithNoPageOpensTheWebPage() {
        String url = "https://h5.example/live-one/index.html?from=mobileMeetingHome";
        MainModuleUtils.navigateFromUrlInternally2(page, Uri.parse(url), null);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
    }
}
