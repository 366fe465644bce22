/*
 * Creates IPage objects for a plain View or for a Fragment's view, each with an active flag.
 * Fragment pages also take a URL and a message.
 */
package taurus;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.procedure.IPage;

public interface ViewPageFactory {
    IPage createPage(View view, boolean active);

    IPage createFragmentPage(Fragment fragment, String url, String message, View view, boolean active);
}
