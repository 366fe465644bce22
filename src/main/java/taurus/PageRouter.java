/*
 * Routes page navigation for a fragment-hosting activity. A PageStack records the entries, and a
 * StackPageNavigator opens, replaces and pops the pages through its fragment manager. openHomePage
 * builds the starting page, which is a tab fragment when the manifest declares tabs and otherwise
 * the manifest's homePage or an error fragment. It may first try to redirect to a requested
 * non-home path. navigate resolves a path into a WMLPageModel, sets its animations and hands it to
 * the navigator. The activity must implement WMLAppHost, because several paths cast it without
 * checking.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;

import java.util.ArrayList;
import java.util.List;

public class PageRouter {
    private static final String TAG = PageRouter.class.getSimpleName();
    private Activity activity;
    private PageStack pageStack;
    private WMLAppManifest manifest;
    private StackPageNavigator tabManager;
    /**
     * Set while openHomePage redirects to a non-home path. It stays true after a successful
     * redirect, and that makes goBack rebuild the home page instead of popping.
     */
    private boolean navigating;

    public PageRouter(FragmentActivity activity, WMLAppManifest manifest) {
        this.activity = activity;
        this.manifest = manifest;
        this.pageStack = new PageStack();
        this.tabManager = new StackPageNavigator(pageStack, activity, manifest);
    }

    /**
     * True only when the manifest, its tab model and a non-empty tab list all exist, and it
     * decides which branch openHomePage takes.
     */
    public boolean hasTabs() {
        return manifest != null && manifest.tabPageModel != null && manifest.tabPageModel.tabs != null && !manifest.tabPageModel.tabs.isEmpty();
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void setHistory(ArrayList<String> stack, TagPageNavigator tabNav) {
        pageStack.replaceTopWithPaths(stack, tabNav);
    }

    /**
     * A non-empty path that is neither a tab nor the homePage entry is first tried through
     * navigate. Only when that fails is a home fragment built, and only then are old fragments
     * cleared and the stack reset to a single entry.
     */
    public void openHomePage(String path, String query) {
        Fragment fragment = null;
        boolean isTab = false;
        if (hasTabs()) {
            // 从tab打开
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_page_tab_model", manifest.tabPageModel);
            bundle.putSerializable("key_page_window_model", manifest.defaultWindow);
            bundle.putString("key_page_tab_query", query);
            // This is a plain substring test, so the share marker is detected anywhere in the
            // query string.
            if (!TextUtils.isEmpty(query) && query.contains("_wml_from_share=true")) {
                bundle.putBoolean("keyPageFromShare", true);
            }
            // When the tab model reports the path (a result above -1), the tab fragment starts
            // there. path is then nulled, so the log call below receives null.
            if (manifest.tabPageModel.isPathInTabs(path) > -1) {
                bundle.putString("key_page_tab_start_index", path);
                path = null;
            } else if (!TextUtils.isEmpty(path)) {
                // 不在tab中对 url 进行跳转
                navigating = true;
                String url = path;
                if (!TextUtils.isEmpty(query)) {
                    // encodedQuery replaces any query already on the path, so path "pages/a?x=2"
                    // with query "b=1" becomes "pages/a?b=1".
                    url = Uri.parse(path).buildUpon().encodedQuery(query).build().toString();
                }
                // fromHost is true, so a failed resolve neither pushes an external entry nor
                // starts an activity. On success this returns with navigating still true.
                if (navigate(AnimType.POP, url, true, false)) {
                    return;
                }
            }
            navigating = false;
            // 打开 openTabs 打开失败就默认直接纯原生打开 tab
            fragment = Fragment.instantiate(activity, WMLTabFragment.class.getName(), bundle);
            WMLLogUtils.RouterLog.logTabSuccess(((WMLAppHost) activity).getAppId(), path);
            isTab = true;
        } else {
            WMLAppManifest.PageModel pageModel = manifest.pageList.get("homePage");
            // Redirects only a non-empty path that differs from the homePage entry's pageName.
            // With no homePage entry, every non-empty path is redirected.
            if (!TextUtils.isEmpty(path) && (pageModel == null || !TextUtils.equals(path, pageModel.pageName))) {
                navigating = true;
                String url = path;
                if (!TextUtils.isEmpty(query)) {
                    url = Uri.parse(path).buildUpon().encodedQuery(query).build().toString();
                }
                if (navigate(AnimType.POP, url, true, false)) {
                    return;
                }

            }
            navigating = false;
            // A missing homePage entry or an empty url gives a PAGE_NOT_FOUND error fragment. The
            // failure is reported only when the activity is a WMLAppHost.
            if (pageModel == null || TextUtils.isEmpty(pageModel.url)) {
                fragment = PageFragmentFactory.createErrorFragment(activity, true, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "配置信息有误");
                if (activity instanceof WMLAppHost) {
                    TrackingHelper.AlarmTracker.reportLaunchEvent(((WMLAppHost) activity), WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "");
                    WMLLogUtils.RouterLog.logPageNotFound(((WMLAppHost) activity).getAppId(), manifest);
                }
            } else {
                // The url is built from pageName, not from the url field checked above, which only
                // gates this branch.
                String url = pageModel.pageName;
                if (!TextUtils.isEmpty(query)) {
                    url = Uri.parse(url).buildUpon().encodedQuery(query).build().toString();
                }

                WMLPageModel model = new WMLPageModel.PageModelBuilder(url).resolvePage(activity, manifest, false);
                if (model == null) {
                    fragment = PageFragmentFactory.createErrorFragment(activity, true, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "配置信息有误");
                    if (activity instanceof WMLAppHost) {
                        TrackingHelper.AlarmTracker.reportLaunchEvent(((WMLAppHost) activity), WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "");
                        WMLLogUtils.RouterLog.logPageNotFound(((WMLAppHost) activity).getAppId(), manifest);
                    }
                } else {
                    model.isHomePage = true;
                    fragment = PageFragmentFactory.createFragment(activity, model);
                    WMLLogUtils.RouterLog.logPageSuccess(((WMLAppHost) activity).getAppId(), pageModel);
                    // isTab is also set for a valid single home page, so launch success and render
                    // are reported for both kinds of home but never for an error fragment.
                    isTab = true;
                }
            }
        }

        if (fragment instanceof WMLBaseFragment) {
            ((WMLBaseFragment) fragment).bindHostActivity(activity);
        }
        // A current fragment means an earlier page set is showing, so all fragments and stack
        // entries are dropped before the new home is added.
        if (tabManager.getCurrentFragment() != null) {
            clearPages();
        }

        if (isTab) {
            TrackingHelper.AlarmTracker.reportLaunchSuccess((WMLAppHost) activity);
            TrackingHelper.StatTracker.reportRender(activity, (WMLAppHost) activity);
        }

        // The stack always gets one "homePage" entry with a null second argument, whichever
        // fragment was built.
        pageStack.push("homePage", null);
        FragmentTransaction fragmentTransaction = tabManager.getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(ResourceIds10.AnimResources.wml_fade_in, ResourceIds10.AnimResources.wml_fade_out, ResourceIds10.AnimResources.wml_push_right_in, ResourceIds10.AnimResources.wml_push_right_out);
        fragmentTransaction.add(ResourceIds10.Id.tab_page_container, fragment, "0");
        fragmentTransaction.commitAllowingStateLoss();
        // Recording the fragment as current is what the next openHomePage call checks before
        // clearing.
        tabManager.setCurrentFragment(fragment);
    }

    /**
     * Removes every non-null fragment held by the navigator's fragment manager in one transaction.
     * It then empties the PageStack even when no fragments were found.
     */
    public void clearPages(){
        // 清理栈
        List<Fragment> fragmentList = tabManager.getFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            FragmentTransaction fragmentTransaction = tabManager.getFragmentManager().beginTransaction();
            for (Fragment fragmentRm : fragmentList) {
                if (fragmentRm != null) {
                    fragmentTransaction.remove(fragmentRm);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        pageStack.clear();
    }

    public String getCurrentUrl() {
        if (pageStack == null || pageStack.peek() == null) {
            return null;
        }
        return pageStack.peek().url;
    }
    /**
     * The model comes from the no-argument a(). Unlike navigate, this path has no null handling,
     * logging or animation setup.
     */
    public boolean openPage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        WMLPageModel model = new WMLPageModel.PageModelBuilder(path).buildWeexPage();
        return tabManager.openPage(model);
    }

    /**
     * force is passed to the model lookup, and fromHost is true only for openHomePage. A null
     * model returns false. Before that, when the call is not from the host and the activity is a
     * WMLActivity, it pushes an external entry and starts an activity by url.
     */
    private boolean navigate(AnimType animType, String path, boolean fromHost, boolean force) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(path).resolvePage(activity, manifest, force);
        if (pageModel == null) {
            if (!fromHost && activity instanceof WMLActivity) {
                pageStack.pushExternal(path);
                ((WMLActivity) activity).onStartActivityByUrl(path);
            }
            WMLLogUtils.RouterLog.logOpenNotFound(((WMLAppHost) activity).getAppId(), path);
            return false;
        }
        WMLLogUtils.RouterLog.logOpenSuccess(((WMLAppHost) activity).getAppId(), pageModel);
        // PUSH uses the push-left pair for entering and POP uses the fade pair. Both share the
        // push-right pair, and other types leave the model's animations unset here.
        if (animType == AnimType.PUSH) {
            pageModel.setCustomAnimations(ResourceIds10.AnimResources.wml_push_left_in, ResourceIds10.AnimResources.wml_push_left_out, ResourceIds10.AnimResources.wml_push_right_in, ResourceIds10.AnimResources.wml_push_right_out);
        } else if (animType == AnimType.POP) {
            pageModel.setCustomAnimations(ResourceIds10.AnimResources.wml_fade_in, ResourceIds10.AnimResources.wml_fade_out, ResourceIds10.AnimResources.wml_push_right_in, ResourceIds10.AnimResources.wml_push_right_out);
        }
        return tabManager.openPage(pageModel);
    }

    public boolean pushPage(String path) {
        return navigate(AnimType.PUSH, path, false, false);
    }

    public boolean navigateTo(AnimType animType, String path) {
        return navigate(animType, path, false, false);
    }

    public boolean resetAndNavigate(AnimType animType, String path) {
        // An external entry with an empty path is pushed first, so the stack gains an entry even
        // if navigate then fails.
        pageStack.pushExternal("");
        return navigate(animType, path, false, false);
    }


    /**
     * The lookup uses force=true. A TagPageNavigator on the top stack entry does the replace, and
     * otherwise tabManager does. The stack must not be empty, because peek's result is
     * dereferenced.
     */
    public boolean openAsHome(String path, boolean isHomePage) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        WMLPageModel model = new WMLPageModel.PageModelBuilder(path).resolvePage(activity, manifest, true);
        if (model == null) {
            return false;
        }
        model.isHomePage = isHomePage;
        PageStack.Entry entry = pageStack.peek();

        if(entry.navigator instanceof TagPageNavigator){
            return entry.navigator.replacePage(model);
        }
        return tabManager.replacePage(model);
    }

    public boolean backToPage(String path) {
        return findAndPopTo(path, false);
    }

    /**
     * Works only inside a tab navigator. When the top entry's navigator is a TagPageNavigator, it
     * opens the model there and on success rewrites the stack top with that navigator's history.
     * Any other top entry returns false, and an unresolved path is handed to the activity by url.
     */
    private boolean findAndPopTo(String path, boolean force) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        WMLPageModel model = new WMLPageModel.PageModelBuilder(path).resolvePage(
                activity, manifest, force);
        if (model == null) {
            if (activity instanceof WMLActivity) {
                ((WMLActivity) activity).onStartActivityByUrl(path);
            }
            WMLLogUtils.RouterLog.logSwitchNotFound(((WMLAppHost)activity).getAppId(), path);
            return false;
        }
        WMLLogUtils.RouterLog.logSwitchSuccess(((WMLAppHost)activity).getAppId(), model);
        PageStack.Entry entry = pageStack.peek();
        if (entry != null && entry.navigator instanceof TagPageNavigator) {
            boolean result = entry.navigator.openPage(model);
            if (result) {
                pageStack.replaceTopWithPaths((ArrayList<String>) entry.navigator.getHistory(), entry.navigator);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    public Fragment getCurrentFragment() {
        return tabManager.getCurrentFragment();
    }

    public int getStackSize() {
        return pageStack.size();
    }

    /**
     * Finishes the activity when the navigator cannot go back, and always reports the press as
     * handled.
     */
    public boolean closeIfEmpty(){
        if(!tabManager.goBack()){
            activity.finish();
        }
        return true;
    }

    /**
     * After a successful home redirect, the home page is rebuilt from the manifest. Otherwise the
     * navigator pops to index 0 with the PUSH animation.
     */
    public boolean goBack() {
        if (isNavigating()) {
            openHomePage(null, null);
        } else {
            tabManager.popToIndex(AnimType.PUSH, 0);
        }
        return true;
    }

    public boolean popFragment(AnimType animType, int index) {
        return tabManager.popToIndex(animType, index);
    }

    public PageStack getPageStack() {
        return pageStack;
    }

    /** Reloads the page on top (the Navigator bridge's reloadPage); other fragments are left as they are. */
    public void reload() {
        if (getCurrentFragment() instanceof WMLBaseFragment) {
            ((WMLBaseFragment) getCurrentFragment()).reload2();
        }
    }

    public void notifyVisible() {
        if (getCurrentFragment() instanceof WMLBaseFragment) {
            ((WMLBaseFragment) getCurrentFragment()).onHiddenChanged(false);
        }
    }
}
