/*
 * Creates IPage objects for each kind of screen unit: an Activity, a Fragment, a whole View, or a
 * View passed to the partial-page method.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.procedure.IPage;

public interface PageFactory {
    IPage createActivityPage(Activity activity);

    IPage createFragmentPageFor(Fragment fragment);

    IPage createViewPage(View view);

    IPage createPartialPage(View view);
}
