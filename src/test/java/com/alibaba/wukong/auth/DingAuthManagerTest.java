/*
 * The IM SDK's sign-in through broadcasts: below API 33 too, a login broadcast that the app itself
 * sends reaches the manager, which takes the user and tokens it carries.
 */
package com.alibaba.wukong.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DingAuthManagerTest {

    @Test
    public void ownLoginBroadcastSignsInBelowApi33() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            Application app = RuntimeEnvironment.getApplication();
            DingAuthManager manager = new DingAuthManager(app);
            manager.init(app);

            Intent login = new Intent("com.alibaba.dingtalk.push.ACTION_LOGIN");
            login.putExtra("DD_MN_ANDROID_APP_UID", app.getApplicationInfo().uid);
            login.putExtra("DD_MN_ANDROID_Z", "1001");
            login.putExtra("DD_MN_ANDROID_Y", "access-1");
            login.putExtra("DD_MN_ANDROID_X", "refresh-1");
            app.sendBroadcast(login);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1001L, manager.getCurrentUid());
            assertEquals("access-1", manager.getAuthState().accessToken);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
