/*
 * The guide after sign-in: with a guide in the app config, the main window
 * shows it over the page for a user who is not a VIP: its pages fill the dialog above a dot for
 * each page and a small close button; the current page's dot is drawn apart from the others and
 * moves with a swipe; the last page offers "I know", which closes it.
 */
package com.alibaba.taurus.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.taurus.LauncherApplicationTest;
import com.alibaba.taurus.R;
import com.alibaba.taurus.SignedInStart;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplicationTest.AgreedLauncherApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideDialogFragmentTest {

    private ActivityController<HomeActivity> main;

    @After
    public void tearDown() throws InterruptedException {
        if (main != null) {
            main.destroy();
        }
        SignedInStart.stop();
    }

    @Test
    public void theGuideShowsItsPagesAndDotsAndClosesFromItsLastPage() throws Exception {
        // the user carries no VIP tag
        SignedInStart.serve("/rpc/fusion/employee/getEmployeeTags", exchange -> {
            byte[] body = "{\"success\":true,\"content\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        SignedInStart.start();
        TestSupport.setAppSwitches("guide_config", "{\"pages\":[\"guide_indicator\",\"route_close\"]}");
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(HomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Fragment guide = null;
        for (int i = 0; i < 200 && guide == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            guide = main.get().getSupportFragmentManager().findFragmentByTag("GuideLauncher");
        }
        assertNotNull(guide);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ((DialogFragment) guide).getDialog();
        ViewPager pages = dialog.findViewById(R.id.vp_guide);
        View close = dialog.findViewById(R.id.iv_close_guide);
        LinearLayout dots = dialog.findViewById(R.id.ll_guide_indicator);
        assertTrue(pages.isShown() && pages.getHeight() > close.getHeight());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.isShown() && dots.getHeight() > 0);
        View end = dialog.findViewById(R.id.tv_guide_end);
        assertFalse(end.isShown());

        // The current page's dot is drawn apart from the others, and moves with the swipe.
        int current = centre(dots.getChildAt(0));
        int other = centre(dots.getChildAt(1));
        assertNotEquals(current, other);

        pages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, centre(dots.getChildAt(0)));
        assertEquals(current, centre(dots.getChildAt(1)));
        assertTrue(end.isShown() && end.getHeight() > 0);
        end.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The colour at the middle of a dot as it draws. */
    private static int centre(View dot) {
        Bitmap drawn = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(drawn));
        return drawn.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
    }
}
