/*
 * Navigates between the tab pages of a WMLTabFragment: each tab page gets one fragment in the tab
 * fragment's own container, tagged with the page's URL, that is kept (hidden) when another tab is
 * shown. The history is the list of page URLs in the order they were shown, so going back returns
 * to the tab shown before; PageRouter keeps that list as the paths of its top stack entry.
 */
package taurus;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.ArrayList;
import java.util.List;

public class TabPageNavigator extends PageNavigator<String> {

    private final ArrayList<String> history = new ArrayList<>();
    private Fragment currentFragment;

    public TabPageNavigator(Activity activity, FragmentManager fragmentManager, WMLAppManifest manifest) {
        super(activity, fragmentManager, manifest);
    }

    @Override
    public boolean openPage(WMLPageModel pageModel) {
        if (pageModel == null) {
            return false;
        }
        String url = pageModel.getEnterUrl();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment target = fragmentManager.findFragmentByTag(url);
        if (target == null) {
            target = PageFragmentFactory.createFragment(activity, pageModel);
            if (target instanceof WMLBaseFragment) {
                ((WMLBaseFragment) target).bindHostActivity(activity);
            }
            transaction.add(ResourceIds10.IdResources.tab_page_container, target, url);
        } else {
            transaction.show(target);
        }
        if (currentFragment != null && currentFragment != target) {
            transaction.hide(currentFragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = target;
        history.remove(url);
        history.add(url);
        return true;
    }

    @Override
    public boolean goBack() {
        if (history.size() < 2) {
            return false;
        }
        history.remove(history.size() - 1);
        Fragment previous = fragmentManager.findFragmentByTag(history.get(history.size() - 1));
        if (previous == null) {
            return false;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(previous);
        transaction.commitAllowingStateLoss();
        currentFragment = previous;
        return true;
    }

    @Override
    public List<String> getHistory() {
        return history;
    }

    @Override
    public boolean replacePage(WMLPageModel pageModel) {
        if (currentFragment != null) {
            fragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            if (!history.isEmpty()) {
                history.remove(history.size() - 1);
            }
            currentFragment = null;
        }
        return openPage(pageModel);
    }
}
