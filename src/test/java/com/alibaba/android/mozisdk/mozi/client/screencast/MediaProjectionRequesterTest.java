/*
 * Screen share, the capture grant: with the system's screen-capture grant in hand, the
 * request runs the screen cast's foreground service (a media-projection service from Android 10
 * on) with the share's notification, and once the service is bound hands the grant on to the
 * share. The service it starts is one the app declares, so the system can start and bind it.
 */
package com.alibaba.android.mozisdk.mozi.client.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.CallResult;
import taurus.Callback3;
import taurus.ShareController;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MediaProjectionRequesterTest {

    @Test
    public void grantIsHandedOnOnceTheDeclaredCaptureServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        Doraemon.setContext(app);
        final Notification notice = new Notification.Builder(app, "conf").setContentTitle("Sharing screen").build();
        ShareController.LaunchParams params = new ShareController.LaunchParams();
        params.intent = new Intent().putExtra("grant", 7);
        params.notificationProvider = () -> notice;
        final List<Object> results = new ArrayList<>();

        new MediaProjectionRequester(app).requestPermission(params, new Callback3<Intent>() {
            @Override
            public void onSuccess3(Intent data) {
                results.add(data);
            }

            @Override
            public void onFailure(CallResult result) {
                results.add(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertSame(notice, started.getParcelableExtra("mcs_notification"));
        ResolveInfo service = app.getPackageManager().resolveService(started, 0);
        assertNotNull("the capture service is not declared", service);
        assertEquals(ScreenCastAppService.class.getName(), service.serviceInfo.name);
        assertEquals(1, results.size());
        assertSame(params.intent, results.get(0));
    }
}
