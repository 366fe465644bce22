/*
 * The main window as a signed-in user reaches it, for tests that run on the app's own start
 * (LauncherApplicationTest's AgreedLauncherApplication): open() waits for the launch tasks (the
 * meeting module's among them), signs the user in as a login does once the server has answered
 * (EndLoginPostProcessor), lets the app use the microphone, camera and phone state, and opens the
 * launcher page; tab() taps a tab in the navigator's drawer; page() opens the page an intent
 * names; tap() taps the view that shows a text; close() ends a meeting still going and signs the
 * user out again.
 */
package taurus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.taurus.R;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.home.navigator.adapter.NavigatorAdapter;
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView;
import com.alibaba.taurus.home.navigator.itemview.NavigatorView;
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

public final class MainWindow {

    private MainWindow() {
    }

    public static HomeActivity open() throws Exception {
        for (int i = 0; i < 300 && !AlphaTask.taskCosts.containsKey("AVMeeting"); i++) {
            Thread.sleep(100);
        }
        LoginResponse login = new LoginResponse();
        login.account_id = 73001L;
        login.realm_id = "5";
        login.access_token = "access";
        login.refresh_token = "refresh";
        new EndLoginPostProcessor().process(RxLoginModel.FACTORY.success(login)).blockingFirst();
        // The user has let the app use the microphone, the camera and the phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens the navigator's drawer and taps its entry that shows the name; returns the page it opens. */
    @SuppressWarnings("unchecked")
    public static Intent tab(HomeActivity home, String name) throws Exception {
        NavigatorView navigator = home.findViewById(R.id.navigator);
        Field layout = NavigatorView.class.getDeclaredField("expandLayout");
        layout.setAccessible(true);
        RecyclerView drawer = (RecyclerView) layout.get(navigator);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        drawer.layout(0, 0, 1080, drawer.getMeasuredHeight());
        Field items = NavigatorView.class.getDeclaredField("expandItems");
        items.setAccessible(true);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (row instanceof NavigatorExpandItemView && name.contentEquals(((NavigatorExpandItemView) row).nameView.getText())) {
                for (NavigatorItem item : (List<NavigatorItem>) items.get(navigator)) {
                    if (name.equals(item.getName())) {
                        ((NavigatorAdapter) drawer.getAdapter()).getItemListener().onItemClick(item);
                    }
                }
            }
        }
        return TestSupport.nextStartedPage(home);
    }

    public static Activity page(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Pages started before this one (it opens now) are no longer next.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        Activity page = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Taps the first view, or the nearest tappable parent of it, that shows the text. */
    public static void tap(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void close() {
        if (ConfEngine.getInstance().getCurrentSession() != null) {
            ConfEngine.getInstance().getCurrentSession().hangUp();
        }
        LoginManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
