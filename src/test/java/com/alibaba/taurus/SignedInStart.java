/*
 * The app's start as a user goes through it, for the tests of jobs reached from the main window: the account
 * server's stand-in runs on the login host; the app (a test class runs it as
 * LauncherApplicationTest.AgreedLauncherApplication: the agreement was accepted on an earlier run) opens the
 * activation page on its first start; the user activates the account lisi of the stand-in's data file, signs in
 * on the login page and gets the main window (loginPage() stops at the login page). The environment's gateway host
 * is the same server (localhost:8080): serve() lets a test answer a gateway path there (called before start(), from
 * the start on). A test class on
 * the real start also takes @GraphicsMode(NATIVE), so that its sandbox is its own: the start sets up process-wide
 * state that the tests on the test Application do not expect. stop() signs out, stops the server and lets the
 * launch's tasks end, for the next test.
 */
package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ali.user.enterprise.server.AccountServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.alibaba.taurus.activity.ActivationActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import taurus.LoginManager;

public final class SignedInStart {

    private static AccountServer server;
    private static final Map<String, HttpHandler> FIRST = new HashMap<>();

    private SignedInStart() {
    }

    /** From the launcher through activation and sign-in; answers the main window, signed in as lisi. */
    public static ActivityController<HomeActivity> start() throws Exception {
        LoginActivity login = loginPage();
        LauncherApplicationTest.type(login, R.id.login_account, "lisi");
        LauncherApplicationTest.type(login, R.id.login_password, "Ls-2024");
        login.findViewById(R.id.login_submit).performClick();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                LauncherApplicationTest.awaitStarted(login)).setup();
        // The launch's token check: the server names the signed-in account.
        LauncherApplicationTest.await(() -> "lisi".equals(LoginManager.getInstance().getUserInfo().account));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** From the launcher through activation (lisi's new password is Ls-2024); answers the login page. */
    public static LoginActivity loginPage() throws Exception {
        server = LauncherApplicationTest.startAccountServer();
        for (Map.Entry<String, HttpHandler> first : FIRST.entrySet()) {
            serve(first.getKey(), first.getValue());
        }
        FIRST.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        LauncherApplicationTest.type(activation, R.id.activation_account, "lisi");
        LauncherApplicationTest.type(activation, R.id.activation_old_password, "Init5678");
        LauncherApplicationTest.type(activation, R.id.activation_new_password, "Ls-2024");
        activation.findViewById(R.id.activation_submit).performClick();
        return Robolectric.buildActivity(LoginActivity.class, LauncherApplicationTest.awaitStarted(activation)).setup().get();
    }

    /** Answers path on the host's server (the gateway) with handler, for this test. */
    public static void serve(String path, HttpHandler handler) throws ReflectiveOperationException {
        if (server == null) {
            FIRST.put(path, handler);
            return;
        }
        Field field = AccountServer.class.getDeclaredField("server");
        field.setAccessible(true);
        ((HttpServer) field.get(server)).createContext(path, handler);
    }

    /** Signs out, stops the server and removes the launch's processors. */
    public static void stop() throws InterruptedException {
        FIRST.clear();
        if (server != null) {
            server.stop();
            server = null;
            LoginManager.getInstance().logout();
        }
        new LauncherApplicationTest().removeTheAppsProcessors();
    }
}
