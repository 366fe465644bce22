/*
 * Base for navigation strategies that show app pages as fragments inside one activity. Subclasses
 * share the activity, its FragmentManager and the app manifest. Each picks T, the type of the
 * history entries that getHistory returns.
 */
package taurus;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.List;

public abstract class PageNavigator<T> {

    protected FragmentManager fragmentManager;
    protected WMLAppManifest manifest;
    protected Activity activity;

    public PageNavigator(Activity activity, FragmentManager fragmentManager, WMLAppManifest manifest) {
        this.fragmentManager = fragmentManager;
        this.manifest = manifest;
        this.activity = activity;
    }

    public abstract boolean openPage(WMLPageModel pageModel);

    public abstract boolean goBack();

    public abstract List<T> getHistory();

    public abstract boolean replacePage(WMLPageModel pageModel);
}
