/*
 * Navigates between named pages by reusing fragments. Each page's fragment is tagged with its page
 * name, so reopening a name shows the existing fragment and hides the current one instead of
 * creating another. pageNames records the order in which pages were shown, with a reopened page
 * moved to the end, and is returned as history. New fragments are added to the FragmentManager
 * back stack, which goBack and replacePage pop; showing an existing fragment again adds no
 * back-stack entry.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 采用标记方式的导航
 * 在应用内的多个页面重复切换时，不会重复创建新的页面
 * 切走的页面只是被隐藏，不会被销毁，可以随时再切回来
 */
public class TagPageNavigator extends PageNavigator<String> {

    private Fragment currentFragment;
    /**
     * Page names in the order they were shown; the last one is the current page.
     */
    private ArrayList<String> pageNames = new ArrayList<>();

    public TagPageNavigator(Activity activity, FragmentManager fragmentManager, WMLAppManifest manifest) {
        super(activity, fragmentManager, manifest);
    }

    @Override
    public boolean openPage(WMLPageModel pageModel) {
        Fragment toFragment = fragmentManager.findFragmentByTag(pageModel.getPageName());
        // Reopening the page that is already visible does nothing but still reports success.
        if (currentFragment != null && currentFragment == toFragment) {
            return true;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (toFragment != null) {
            //find前面已经存在的tab
            transaction.show(toFragment);
            if (this.currentFragment != null) {
                transaction.hide(currentFragment);
                //此时将该页面的pageName移到入栈顺序的最后
                this.pageNames.remove(pageModel.getPageName());
            }
            transaction.commitAllowingStateLoss();
            this.pageNames.add(pageModel.getPageName());
            this.currentFragment = toFragment;
        } else {
            Fragment frame = PageFragmentFactory.createPageFragment(activity, pageModel);
            if (frame instanceof WMLBaseFragment) {
                ((WMLBaseFragment) frame).bindHostActivity(activity);
            }
            // addToBackStack(null) lets goBack undo this add with popBackStackImmediate, and the
            // page-name tag lets a later openPage find the fragment.
            transaction.add(ResourceIds10.IdResources.tab_page_container, frame, pageModel.getPageName()).addToBackStack(null);
            if (this.currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.commitAllowingStateLoss();
            this.pageNames.add(pageModel.getPageName());
            this.currentFragment = frame;
        }
        return true;
    }

    @Override
    public boolean goBack() {
        int cnt = fragmentManager.getBackStackEntryCount();
        // Needs at least two back-stack entries, so the first added page is never popped here.
        if (cnt > 1) {
            // The synchronous pop undoes the last add, so the new current fragment can be looked
            // up right after it.
            fragmentManager.popBackStackImmediate();
            //remove the page whose fragment the pop removed
            removePoppedPageName();
            if (this.pageNames.size() > 0) {
                String toPageName = this.pageNames.get(this.pageNames.size() - 1);
                currentFragment = (TextUtils.isEmpty(toPageName)) ? null : fragmentManager.findFragmentByTag(toPageName);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean replacePage(WMLPageModel pageModel) {
        // Pops the last back-stack entry and the name of the page it removed, then opens the new
        // page. With only one page nothing is current afterwards, so openPage simply adds.
        int cnt = this.pageNames.size();
        if (cnt > 0) {
            if (cnt == 1) {
                this.fragmentManager.popBackStackImmediate();
                this.pageNames.remove(cnt - 1);
                currentFragment = null;
            } else {
                //remove the page whose fragment the pop removed
                this.fragmentManager.popBackStackImmediate();
                removePoppedPageName();
                String toPageName = this.pageNames.get(this.pageNames.size() - 1);
                currentFragment = (TextUtils.isEmpty(toPageName)) ? null : this.fragmentManager.findFragmentByTag(toPageName);
            }
        }
        openPage(pageModel);
        return true;
    }

    /**
     * Removes the last name whose fragment is no longer found, that is the page the preceding
     * popBackStackImmediate removed; nothing is removed when every name still has its fragment.
     */
    private void removePoppedPageName() {
        for (int i = this.pageNames.size() - 1; i >= 0; i--) {
            if (this.fragmentManager.findFragmentByTag(this.pageNames.get(i)) == null) {
                this.pageNames.remove(i);
                break;
            }
        }
    }

    @Override
    public List<String> getHistory() {
        // Returns the live list rather than a copy.
        return pageNames;
    }


}
