/*
 * Flutter pages: opening a Flutter URL as a dialog shows the page's dialog fragment carrying
 * that URL, sized to the f_container_height its f_query asks for (in dp), and dismissIfShowing
 * closes it.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.flutterimpl.FlutterImpl;
import com.alibaba.dingtalk.flutterinterface.FlutterInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import taurus.AppResources7;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DTFlutterDialogFragmentTest {

    @Test
    public void showDialogOpensTheUrlSizedAndDismissIfShowingClosesIt() {
        ServiceLocator2.register(FlutterInterface.class, new FlutterInterface());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String url = "dingtalk://dingtalkclient/page/flutter?f_page=demo&f_query=f_container_height%3D400";

        DTFlutterDialogFragment.showDialog(activity, url);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("DTFlutterDialogFragment");
        assertTrue(fragment instanceof DTFlutterDialogFragment);
        DTFlutterDialogFragment dialogFragment = (DTFlutterDialogFragment) fragment;
        assertEquals(url, dialogFragment.getArguments().getString("key_arg_flutter_url"));
        assertTrue(dialogFragment.getDialog().isShowing());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(400 * density), dialogFragment.getDialog().getWindow().getAttributes().height, 1);

        assertTrue(DTFlutterDialogFragment.dismissIfShowing(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DTFlutterDialogFragment"));
        assertFalse(DTFlutterDialogFragment.dismissIfShowing(activity));
    }

    @Test
    public void theOpenPageKeepsItsFragmentWhenTheAppComesBack() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(FlutterInterface.class, new FlutterImpl());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();

        DTFlutterDialogFragment.showDialog(activity, "dingtalk://dingtalkclient/page/flutter?f_page=demo");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DTFlutterDialogFragment");
        Fragment page = dialog.getChildFragmentManager().findFragmentById(AppResources7.id.dialog_flutter_container);
        assertNotNull(page);

        // the user leaves the app and comes back: the page that was open stays, with its state
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, dialog.getChildFragmentManager().findFragmentById(AppResources7.id.dialog_flutter_container));
    }
}
