/*
 * Scan codes: on the QR scan page (QrcodeFragment with its ToolScanTopView overlay) the
 * decoder's brightness reports drive the torch button as on the light-app scan page: a dark frame
 * (average gray below 70) shows it, a bright frame (above 140) hides it again while the camera's
 * torch is off. Tapping the button switches the camera's torch.
 */
package com.alibaba.taurus.scan.core.widget.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.taurus.scan.qr.QrcodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.R;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ToolScanTopViewTest {

    @Test
    public void brightnessReportsShowAndHideTheTorchButton() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrcodeFragment page = new QrcodeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ToolScanTopView overlay = (ToolScanTopView) page.getView();
        View torch = overlay.findViewById(R.id.torch_view);
        assertEquals(View.GONE, torch.getVisibility());

        overlay.onGetAvgGray(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, torch.getVisibility());

        overlay.onGetAvgGray(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, torch.getVisibility());
    }

    @Test
    public void tappingTheTorchButtonSwitchesTheTorch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrcodeFragment page = new QrcodeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.getView().findViewById(R.id.torch_view).performClick();
        assertTrue(page.isTorchOn());
    }
}
