/*
 * Web pages opened from native code (WebViewNavigator.navigate, as the meeting pages call it) go
 * through the registered web-view module to the app's web page on the URL.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WebViewNavigatorTest {

    @Test
    public void navigateOpensTheWebPageOnTheUrl() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://h5.example/conference/charge.html?corpId=42";

        WebViewNavigator.navigate(page, url, null);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
    }
}
