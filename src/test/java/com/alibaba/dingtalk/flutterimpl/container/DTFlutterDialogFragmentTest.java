/*
 * Flutter pages (R7): opening a Flutter URL as a dialog shows the page's dialog fragment carrying
 * that URL, sized to the f_container_height its f_query asks for (in dp), and dismissIfShowing
 * closes it.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.dingtalk.flutterinterface.FlutterInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.ServiceLocator2;
import taurus.TestApplication;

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
}
