/*
 * EMM policies: once the host has started the EMM bundle, its capture policy decides whether
 * pages may be captured: a forbidding policy puts FLAG_SECURE on a page, an allowing one takes it
 * off again. A policy that forbids opening other apps turns a page's launch of another app into
 * the hook tips page, which the user closes with its confirm button; a whitelisted scheme still
 * goes out unchanged. The app's security core, whose extensions are chosen before the bundle
 * starts, hands the bundle's capture policy on to the pages as well. From the real start, the bundle hears the
 * sign-in and its watermark shows the signed-in user's name when the policy asks for it.
 */
package com.jaltatix.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityExtension.SecurityServiceType;
import com.jaltatix.bundle.extension.EMMEpSecurityCaptureImpl;
import com.jaltatix.bundle.extension.EMMEpSecurityExtensionImpl;
import com.jaltatix.emm.base.ui.EMMHookTipsActivity;
import com.jaltatix.emm.hook.activity.ActivityTaskHook;
import com.jaltatix.emm.sdk.EmmSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.BundleHandle;
import taurus.CSpaceApplication;
import taurus.SecurityCoreManager;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MainBundleTest {

    @Test
    public void capturePolicyLocksAndUnlocksPages() {
        Application app = RuntimeEnvironment.getApplication();
        BundleHandle handle = new BundleHandle(app, MainBundle.BUNDLE_ID);
        MainBundle bundle = new MainBundle();
        bundle.onAttachBaseContext(handle);
        bundle.onApplicationCreate(handle);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        EMMEpSecurityCaptureImpl capture = new EMMEpSecurityCaptureImpl();

        capture.forbidScreenCapture(1);
        capture.resetScreenCapture(page);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        capture.forbidScreenCapture(0);
        capture.resetScreenCapture(page);
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The app's security core picks its extensions while the app attaches, before the host starts
     * the EMM bundle (on a new process the EMM SDK has not started yet); the bundle's capture policy
     * still reaches the pages through the security core once the bundle is up.
     */
    @Test
    public void theSecurityCoreStartedFirstHandsOnTheBundlesCapturePolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        new CSpaceApplication(app, false);
        Field sdkStarted = EmmSDK.class.getDeclaredField("sIsInit");
        sdkStarted.setAccessible(true);
        sdkStarted.setBoolean(null, false);
        SecurityCoreManager security = new SecurityCoreManager();
        security.init(app);

        BundleHandle handle = new BundleHandle(app, MainBundle.BUNDLE_ID);
        MainBundle bundle = new MainBundle();
        bundle.onAttachBaseContext(handle);
        bundle.onApplicationCreate(handle);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        security.forbidScreenCaptureByPolicy(1);
        security.resetScreenCapture(page);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        security.forbidScreenCaptureByPolicy(0);
        security.resetScreenCapture(page);
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** Hands a page's startActivity of the intent to the EMM hook, as the system service proxy does. */
    private static Intent launch(Application app, Intent intent) throws Throwable {
        List<Intent> sent = new ArrayList<>();
        Class<?> service = Class.forName("android.app.IActivityTaskManager");
        Object system = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (p, m, a) -> {
            for (Object arg : a) {
                if (arg instanceof Intent) {
                    sent.add((Intent) arg);
                }
            }
            return 0;
        });
        Method start = null;
        for (Method m : service.getMethods()) {
            if (m.getName().equals("startActivity")) {
                start = m;
            }
        }
        Class<?>[] types = start.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Intent.class) {
                args[i] = intent;
            } else if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            }
        }
        InvocationHandler hook = new ActivityTaskHook(app).new ActivityTaskHookHandler(app, system);
        hook.invoke(null, start, args);
        return sent.get(0);
    }

    @Test
    public void forbiddenThirdAppLaunchShowsTheHookTips() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        BundleHandle handle = new BundleHandle(app, MainBundle.BUNDLE_ID);
        MainBundle bundle = new MainBundle();
        bundle.onAttachBaseContext(handle);
        bundle.onApplicationCreate(handle);
        EMMEpSecurityExtensionImpl security = new EMMEpSecurityExtensionImpl();
        security.setServiceType(SecurityServiceType.OPEN_THIRD_APP, true);
        try {
            Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
            assertSame(call, launch(app, call));

            Intent sent = launch(app, new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://open/page")));
            assertEquals(EMMHookTipsActivity.class.getName(), sent.getComponent().getClassName());
            assertEquals(Intent.ACTION_VIEW, sent.getStringExtra("action"));

            EMMHookTipsActivity tips = Robolectric.buildActivity(EMMHookTipsActivity.class, sent).setup().get();
            tips.findViewById(com.jaltatix.emm.R.id.confirm).performClick();
            assertTrue(tips.isFinishing());
        } finally {
            security.setServiceType(SecurityServiceType.OPEN_THIRD_APP, false);
        }
    }

    /**
     * A policy whose watermark part has no enable value still bans screenshots by its leak rules,
     * and the next policy, which has no leak rules, lifts that ban.
     */
    @Test
    public void aPolicyWithoutLeakRulesLiftsTheEarlierScreenshotBan() {
        Application app = RuntimeEnvironment.getApplication();
        BundleHandle handle = new BundleHandle(app, MainBundle.BUNDLE_ID);
        MainBundle bundle = new MainBundle();
        bundle.onAttachBaseContext(handle);
        bundle.onApplicationCreate(handle);

        EmmSDK.getStategyManager().saveStrategy(app, "{\"watermarkCustom\":{},\"dataPreventLeakCustom\":{\"enable\":1,"
                + "\"ruleContent\":{\"android\":{\"prohibitScreenshots\":1}}}}");
        EmmSDK.getStategyManager().setStrategy(app);
        assertFalse(EmmSDK.getDeviceManager().isScreenShotEnable());

        EmmSDK.getStategyManager().saveStrategy(app, "{}");
        EmmSDK.getStategyManager().setStrategy(app);
        assertTrue(EmmSDK.getDeviceManager().isScreenShotEnable());
    }

    /** From the real start: a watermark policy that asks for the user's name shows the signed-in user's name. */
    @Test
    @Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWatermarkShowsTheNameThePolicyAsksFor() throws Exception {
        EmmSDK.getStategyManager().saveStrategy(RuntimeEnvironment.getApplication(), "{\"watermarkCustom\":{\"enable\":1,"
                + "\"ruleContent\":{\"android\":{\"watermarkStyle\":{\"fontColor\":\"#999999\",\"fontSize\":14,"
                + "\"fontStyle\":0,\"showDensity\":1,\"transparency\":20,\"leftAndRightSpacing\":40,"
                + "\"upAndDownSpacing\":40,\"tiltAngle\":30},\"watermarkContent\":{\"enableUsername\":1}}}}}");
        try {
            SignedInStart.start();
            // The bundle hears the sign-in once the launch's token check has named the user.
            for (int i = 0; i < 100 && !"李四".equals(EmmSDK.getStategyManager().getWatermark().getStrContentPattern()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("李四", EmmSDK.getStategyManager().getWatermark().getStrContentPattern());
        } finally {
            SignedInStart.stop();
        }
    }
}
