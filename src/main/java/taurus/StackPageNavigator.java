/*
 * Navigates by adding a new fragment for every opened page and keeping a parallel PageStack of
 * URLs. Each fragment is tagged with the stack index its entry receives, so fragment "n" matches
 * stack entry n, and back and pop operations find earlier fragments by rebuilding that tag.
 * Entries marked external have no fragment of their own and are dropped or skipped when moving
 * back. Every transaction is committed allowing state loss, and currentFragment tracks the visible
 * fragment.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.List;

/**
 * 采用页面栈的导航方式
 * 负责应用内跳转时的新页面的创建
 */
public class StackPageNavigator extends PageNavigator<PageStack.Entry> {

    /**
     * Passed in rather than created here, so other code holding the same PageStack sees and
     * changes the same entries, including external ones.
     */
    protected PageStack pageStack;
    /**
     * The visible fragment; null before the first openPage and after replacePage has removed the
     * top.
     */
    protected Fragment currentFragment;

    public StackPageNavigator(PageStack pageStack, FragmentActivity activity, WMLAppManifest manifest) {
        super(activity, activity.getSupportFragmentManager(), manifest);
        this.pageStack = pageStack;
    }

    @Override
    public boolean openPage(WMLPageModel pageModel) {
        Fragment frame = PageFragmentFactory.createFragment(activity, pageModel);
        if (frame instanceof WMLBaseFragment) {
            ((WMLBaseFragment) frame).bindHostActivity(activity);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(pageModel.getEnterAnim(), pageModel.getExitAnim(),
                pageModel.getPopEnterAnim(), pageModel.getPopExitAnim());
        // The tag is the stack size before the push, which is the index the new entry gets: with 2
        // entries the fragment is tagged "2" and its entry lands at index 2.
        transaction.add(ResourceIds10.IdResources.tab_page_container, frame, "" + pageStack.size());
        if (currentFragment != null) {
            // The previous page is hidden, not removed, so it keeps its state for going back.
            transaction.hide(currentFragment);
        }
        transaction.commitAllowingStateLoss();
        // Only the URL is recorded; the entry has no navigator.
        pageStack.push(pageModel.getEnterUrl(), null);
        currentFragment = frame;
        return true;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Override
    public boolean goBack() {
        // Needs at least two entries; otherwise false tells the caller there is nothing to go back
        // to.
        if (pageStack.size() > 1) {
            if (pageStack.peek().external) {
                // External entries on top have no fragment, so they are dropped first; if only the
                // root is left, false is returned without touching any fragment.
                while(pageStack.peek().external) {
                    pageStack.pop();
                }
                if (pageStack.size() <= 1) {
                    return false;
                }
            }
            PageStack.Entry entry = pageStack.peekPrevious();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // When the entry below the top is external, the activity is told which URL it is
            // returning to. That external entry is skipped as well: the top fragment is removed
            // and the page below the external entry is shown.
            if (entry.external) {
                boolean needBlockOp = ((WMLActivity) activity).onBackToExternalPage(entry.url);
                pageStack.pop();
                entry = pageStack.peekPrevious();
                // The tag comes from the entry's real index, because after the extra pop the
                // target no longer sits at size minus two.
                String tag = "" + pageStack.indexOf(entry);
                Fragment preFrag = fragmentManager.findFragmentByTag(tag);
                transaction.remove(currentFragment);
                if (preFrag != null) {
                    transaction.show(preFrag);
                }
                // When the activity asks to block, the commit, the pop of the external entry and
                // the update of currentFragment run 200 ms later on the main thread. Until then
                // the stack has lost its top entry but still holds the external one.
                if (needBlockOp) {
                    final Fragment restored = preFrag;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            transaction.commitAllowingStateLoss();
                            pageStack.pop();
                            currentFragment = restored;
                        }
                    }, 200);
                } else {
                    transaction.commitAllowingStateLoss();
                    pageStack.pop();
                    currentFragment = preFrag;
                }
            } else {
                // Animations must be set before remove and show for the transaction to apply them
                // to those operations.
                transaction.setCustomAnimations(ResourceIds10.AnimResources.wml_push_right_in, ResourceIds10.AnimResources.wml_push_right_out);
                // The previous fragment's tag is its index, size minus two: with 3 entries the
                // fragment tagged "1" is shown.
                String tag = "" + (pageStack.size() - 2);
                Fragment preFrag = fragmentManager.findFragmentByTag(tag);
                transaction.remove(currentFragment);
                if (preFrag != null) {
                    transaction.show(preFrag);
                }
                transaction.commitAllowingStateLoss();
                pageStack.pop();
                currentFragment = preFrag;
            }
            return true;
        }
        return false;
    }

    /**
     * Removes every entry above index along with its fragment, then shows the fragment for index,
     * or for the nearest non-external entry below it when index is external. Example: 5 entries
     * with entry 1 external: fragment "0" is shown and entries 4, 3 and 2 are popped. Returns
     * false when index is the top or above it.
     */
    public boolean popToIndex(AnimType animType, int index) {
        if (index < pageStack.size() - 1) {
            int targetIndex = index;
            if (pageStack.getEntry(index).external) {
                //处理外部页面，向前找到第一个非外部页面
                while (pageStack.getEntry(targetIndex).external) {
                    targetIndex--;
                }
            }
            Fragment preFrag = fragmentManager.findFragmentByTag("" + targetIndex);
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Any other animation type leaves the transaction without custom animations.
            if (animType == AnimType.POP) {
                transaction.setCustomAnimations(ResourceIds10.AnimResources.wml_fade_in, ResourceIds10.AnimResources.wml_fade_out);
            } else if (animType == AnimType.PUSH) {
                transaction.setCustomAnimations(ResourceIds10.AnimResources.wml_push_right_in, ResourceIds10.AnimResources.wml_push_right_out);
            }

            // Walks from the top down, so each pop removes entry i itself.
            for(int i = pageStack.size() - 1; i > index; i--) {
                PageStack.Entry entry = pageStack.getEntry(i);
                if (entry.external) {
                    //移除外部页面
                    pageStack.pop();
                } else {
                    Fragment toRemove = fragmentManager.findFragmentByTag("" + i);
                    if (toRemove != null) {
                        transaction.remove(toRemove);
                        pageStack.pop();
                    }
                }
            }
            if (preFrag != null) {
                transaction.show(preFrag);
            }
            transaction.commitAllowingStateLoss();
            // May become null if no fragment carries the target tag.
            currentFragment = preFrag;
            return true;
        }
        return false;
    }

    @Override
    public boolean replacePage(WMLPageModel pageModel) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The removal is committed on its own before the new page is added.
        if (currentFragment != null) {
            transaction.remove(currentFragment);
            transaction.commitAllowingStateLoss();
        }
        // Popping frees the top index, so openPage tags the new fragment with it: with 3 entries,
        // fragment "2" is removed and the replacement is tagged "2" again.
        pageStack.pop();
        currentFragment = null;

        // Overrides any animations the caller set on pageModel with push-left entry and push-right
        // pop animations.
        pageModel.setCustomAnimations(ResourceIds10.AnimResources.wml_push_left_in, ResourceIds10.AnimResources.wml_push_left_out,
                ResourceIds10.AnimResources.wml_push_right_in, ResourceIds10.AnimResources.wml_push_right_out);
        return openPage(pageModel);
    }

    @Override
    public List<PageStack.Entry> getHistory() {
        // Returns the stack's live list rather than a copy.
        return pageStack.getEntries();
    }
}
