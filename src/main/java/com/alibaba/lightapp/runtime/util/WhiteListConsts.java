/*
 * Holds the host whitelists and decides whether a page URL may use privileged features, plus
 * whether the native toolbar should be hidden for document pages. Static blocks fill the initial
 * lists. isUrlInWhiteLinkListV2 matches the page host against whiteLinkList by exact or dot-suffix
 * match, triggers a one-time restore of the list through the runtime interface, and always allows
 * two asset folders. enableLocalDomainWhiteList swaps in the built-in localWhiteList. The toolbar
 * checks pick rules from feature switches and remote config.
 */
package com.alibaba.lightapp.runtime.util;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeConfigSwitchManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

import taurus.DebugFlags;
import taurus.ActivityUtils;
import taurus.StringUtils2;

public class WhiteListConsts {
    private static final String DOMAIN_PREFIX = ".";
    /**
     * Active list consulted by the URL check; entries are exact hosts or suffixes, and a leading
     * "." is added at match time when missing.
     */
    public static List<String> whiteLinkList = new CopyOnWriteArrayList<String>();

    /**
     * 本地白名单域名，会一并加入whiteLinkList
     */
    public static List<String> mLocalWhiteLinkList = new CopyOnWriteArrayList<String>();

    /**
     * Set once a whitelist restore has been started on the main thread or the local list has been
     * enabled; before that, checks off the main thread restore synchronously.
     */
    public static boolean isLoaded = false;

    /**
     * Built-in bare host names that enableLocalDomainWhiteList makes the active list.
     */
    public static List<String> localWhiteList = new CopyOnWriteArrayList<String>();

    static {

        mLocalWhiteLinkList.add("172.16.0.1");
        mLocalWhiteLinkList.add("172.30.1.1");
        // This extra entry is only present in debug or RC running mode.
        if (MiniAppUtil.isDebugOrRcRunningMode()) {
            mLocalWhiteLinkList.add(".site3.example");
        }
        whiteLinkList.add(".site5.example");
        whiteLinkList.add(".site6.example");
        whiteLinkList.add(".site1.example");
        whiteLinkList.add(".site2.example");
        whiteLinkList.add(".site4.example");
        // 添加本地白名单
        whiteLinkList.addAll(mLocalWhiteLinkList);

        // Bare names here still get a "." prefix when matched, so "site7.example" matches its
        // subdomains as well as itself.
        localWhiteList.add("site7.example");
        localWhiteList.add("svc1.stg.site8.example");
        localWhiteList.add("svc2.stg.site8.example");
        localWhiteList.add("svc3.stg.site8.example");
        localWhiteList.add("svc3.mob.site8.example");
        localWhiteList.add("svc4.mob.site8.example");
        localWhiteList.add("site9.example");
        localWhiteList.add("site10.example");
        localWhiteList.add("svc1.site11.example");
        localWhiteList.add("svc1.site12.example");
        localWhiteList.add("site4.example");
        localWhiteList.add("site13.example");
        localWhiteList.add("site14.example");
        localWhiteList.add("site8.example");
        localWhiteList.add("site15.example");
        localWhiteList.add("site16.example");
        localWhiteList.add("site17.example");
        localWhiteList.add("site18.example");
        localWhiteList.add("site19.example");
        localWhiteList.add("site20.example");
        localWhiteList.add("site21.example");
        localWhiteList.add("site22.example");
        localWhiteList.add("site23.example");
        localWhiteList.add("site24.example");
        localWhiteList.add("site25.example");
        localWhiteList.add("site26.example");
        localWhiteList.add("site27.example");
        localWhiteList.add("site28.example");
        localWhiteList.add("site29.example");
        localWhiteList.add("site30.example");
        localWhiteList.add("site31.example");
        localWhiteList.add("site32.example");
        localWhiteList.add("site33.example");
        localWhiteList.add("site34.example");
        localWhiteList.add("site35.example");
        localWhiteList.add("site36.example");
        localWhiteList.add("site37.example");
        localWhiteList.add("site38.example");
        localWhiteList.add("site39.example");
        localWhiteList.add("site40.example");
        localWhiteList.add("site41.example");
        localWhiteList.add("site42.example");
        localWhiteList.add("site43.example");
        localWhiteList.add("site44.example");
        localWhiteList.add("site45.example");
        localWhiteList.add("site46.example");
        localWhiteList.add("site47.example");
        localWhiteList.add("site48.example");
        localWhiteList.add("site49.example");
        localWhiteList.add("site50.example");
        localWhiteList.add("site51.example");
        localWhiteList.add("site52.example");
        localWhiteList.add("site53.example");
        localWhiteList.add("site54.example");
        localWhiteList.add("site55.example");
        localWhiteList.add("site56.example");
        localWhiteList.add("site57.example");
        localWhiteList.add("site58.example");
        localWhiteList.add("site59.example");
        localWhiteList.add("site60.example");
        localWhiteList.add("site11.example");
        localWhiteList.add("site43.example");
        localWhiteList.add("site61.example");
        localWhiteList.add("site62.example");
        localWhiteList.add("site63.example");
        localWhiteList.add("site64.example");
        localWhiteList.add("site65.example");
        localWhiteList.add("site66.example");
        localWhiteList.add("svc1.site19.example");
        localWhiteList.add("svc2.site19.example");
        localWhiteList.add("site1.example");
        localWhiteList.add("site67.example");
        localWhiteList.add("www.site68.example");
        localWhiteList.add("site69.example");
        localWhiteList.add("site70.example");
        localWhiteList.add("site71.example");
        localWhiteList.add("svc1.games.site72.example");
        localWhiteList.add("site73.example");
        localWhiteList.add("site74.example");
        localWhiteList.add("203.0.113.1");
        localWhiteList.add("203.0.113.2");
        localWhiteList.add("203.0.113.3");
        localWhiteList.add("site2.example");
        localWhiteList.add("site75.example");
        localWhiteList.add("site5.example");
        localWhiteList.add("site76.example");
        localWhiteList.add("www.site76.example");
        localWhiteList.add("svc1.site77.example");
        localWhiteList.add("site78.example");
        localWhiteList.add("site79.example");
        localWhiteList.add("203.0.113.4");
        localWhiteList.add("site80.example");
        localWhiteList.add("svc1.site81.example");
        localWhiteList.add("svc1.site82.example");
        localWhiteList.add("svc1.site83.example");
        localWhiteList.add("svc1.site84.example");
        localWhiteList.add("svc1.site85.example");
        localWhiteList.add("site86.example");
        localWhiteList.add("site87.example");
        localWhiteList.add("site88.example");
        localWhiteList.add("site89.example");
        localWhiteList.add("site90.example");
        localWhiteList.add("203.0.113.5");
        localWhiteList.add("site91.example");
        localWhiteList.add("site92.example");
        localWhiteList.add("site93.example");
        localWhiteList.add("203.0.113.6");
        localWhiteList.add("203.0.113.7");
        localWhiteList.add("svc1.site5.example");
        localWhiteList.add("svc2.site5.example");
        localWhiteList.add("svc1.site94.example");
        localWhiteList.add("203.0.113.8");
        localWhiteList.add("svc2.site94.example");
        localWhiteList.add("svc1.site2.example");
        localWhiteList.add("site95.example");
        localWhiteList.add("svc1.site96.example");
        localWhiteList.add("site97.example");
        localWhiteList.add("svc1.site97.example");
        localWhiteList.add("svc2.site97.example");
        localWhiteList.add("site98.example");
        localWhiteList.add("svc1.site99.example");
        localWhiteList.add("www.site100.example");
        localWhiteList.add("site101.example");
        localWhiteList.add("qa-svc1.site2.example");
        localWhiteList.add("svc2.site2.example");
        localWhiteList.add("rc-svc2.site2.example");
        localWhiteList.add("qa-svc2.site2.example");
        localWhiteList.add("svc1.site1.example");
        localWhiteList.add("rc-svc1.site1.example");
        localWhiteList.add("100.67.1.4");
        localWhiteList.add("site102.example");
        localWhiteList.add("site103.example");
        localWhiteList.add("www.site104.example");
        localWhiteList.add("www.site105.example");
        localWhiteList.add("svc3.site2.example");
        localWhiteList.add("site106.example");
        localWhiteList.add("svc1.site107.example");
        localWhiteList.add("site12.example");
        localWhiteList.add("svc2.site12.example");
        localWhiteList.add("site108.example");
        localWhiteList.add("svc1.site109.example");
        localWhiteList.add("svc5.site8.example");
        localWhiteList.add("rc-svc5.site8.example");
        localWhiteList.add("svc1.site64.example");
        localWhiteList.add("svc2.site64.example");
        localWhiteList.add("site110.example");
        localWhiteList.add("site111.example");
        localWhiteList.add("site112.example");
        localWhiteList.add("site113.example");
        localWhiteList.add("site114.example");
        localWhiteList.add("site115.example");
        localWhiteList.add("site116.example");
        localWhiteList.add("site117.example");
        localWhiteList.add("site118.example");
        localWhiteList.add("site119.example");
        localWhiteList.add("site120.example");
        localWhiteList.add("203.0.113.9");
        localWhiteList.add("site121.example");
        localWhiteList.add("site122.example");
        localWhiteList.add("site123.example");
        localWhiteList.add("site124.example");
        localWhiteList.add("site125.example");
        localWhiteList.add("site5.example");
        localWhiteList.add("site6.example");
        localWhiteList.add("203.0.113.10");
        localWhiteList.add("site126.example");
        localWhiteList.add("203.0.113.11");
        localWhiteList.add("site127.example");
    }

    /**
     * 校验url是否在白名单中
     */
    @SuppressWarnings("unused")
    public static boolean isUrlInWhiteLinkList(String url, String pageUrl) {
        return isUrlInWhiteLinkListV2(url, pageUrl);
    }

    /**
     * 校验url是否在白名单中
     */
    @SuppressWarnings("unused")
    public static boolean isUrlInWhiteLinkListV2(String url, String pageUrl) {
        // In debug builds every URL passes without checking.
        if (DebugFlags.isDebug) {
            Log.e("WhiteListConsts", "------------------ DEBUG ------------------");
            return true;
        }
        
        boolean ret = false;
        // An empty url returns false at once, even for the asset pages below.
        if (!TextUtils.isEmpty(url)) {
            // The host comes from pageUrl, not url; url only has to be non-empty.
            String host = RuntimeUtil.getDomain(pageUrl);
            if (!TextUtils.isEmpty(host)) {
                // On a worker thread the restore runs inline before matching, so the check sees
                // the restored list; this repeats on each call until isLoaded is set.
                if (!isLoaded && Looper.myLooper() != Looper.getMainLooper()) {
                    LightAppRuntimeReverseInterface.getInterfaceImpl().restoreWhiteList("-99999");
                }
                // Iteration over the copy-on-write list is unaffected by a concurrent restore that
                // changes it.
                for (String black : whiteLinkList) {
                    if (!TextUtils.isEmpty(black)) {
                        if (TextUtils.equals(host, black)) {
                            ret = true;
                            break;
                        } else {
                            // Requiring a dot boundary keeps "xsite5.example" from matching
                            // "site5.example", while "a.site5.example" matches; a host of exactly
                            // "site5.example" only matches an entry without a leading dot, as
                            // ".site5.example" is neither equal nor a dot suffix of it.
                            if (!black.startsWith(".")) {
                                black = DOMAIN_PREFIX + black;
                            }
                            if (host.endsWith(black)) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
                // On the main thread the first check uses the current list and the restore runs
                // afterwards on a background thread, so a late result can only help later calls.
                if (!isLoaded && Looper.myLooper() == Looper.getMainLooper()) {
                    isLoaded = true;
                    // 主线程上异步恢复白名单
                    ActivityUtils.createThread("whiteLinkList").start(new Runnable() {
                        @Override
                        public void run() {
                            LightAppRuntimeReverseInterface.getInterfaceImpl().restoreWhiteList("-99999");
                        }
                    });

                }
            }
            // 本地资源页面直接放行
            if (pageUrl != null) {
                // Pages under these two asset folders pass regardless of host, provided their path
                // cannot climb out of the folder.
                if ((pageUrl.startsWith("file:///android_asset/privacy_policy/")
                        || pageUrl.startsWith("file:///android_asset/lightapp/errorpage/"))
                        && !hasParentSegment(pageUrl)) {
                    return true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Checks both the raw string and the decoded path, so a percent-encoded ".." is caught too; a
     * URL with no path counts as unsafe and is refused.
     */
    private static boolean hasParentSegment(String pageUrl) {
        if (pageUrl.contains("..") || pageUrl.contains("\\")) {
            return true;
        }
        String path = Uri.parse(pageUrl).getPath();
        return path == null || path.contains("..") || path.contains("\\");
    }

    public static void enableLocalDomainWhiteList() {
        // 按配置从本地白名单中移除域名，再启用本地白名单
        String revertLocalWhiteList = RuntimeConfigSwitchManager.getInstance()
                .getLemonStringValue("hybrid", "5119_revert_local_domain_whitelist_android", null);
        // The config value is a comma list of exact names to remove, with no trimming, so "
        // site7.example" would remove nothing; removeAll drops every copy of a name.
        if (revertLocalWhiteList != null) {
            String[] removeList = revertLocalWhiteList.split(",");
            localWhiteList.removeAll(Arrays.asList(removeList));
        }
        // After this assignment both fields refer to the same list, so the additions below also
        // appear in localWhiteList and repeated calls add the local entries again.
        whiteLinkList = localWhiteList;
        whiteLinkList.addAll(mLocalWhiteLinkList);
        isLoaded = true;
    }

    public static boolean disableShowToolbar(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // When this switch is on, the V2 config rules fully replace the rules below.
        if (SwitchManager.isFeatureOpen("ga_6555x_h5_disable_show_toolbar_android")) {
            return disableShowToolbarV2(url);
        }
        try {
            //云文档客户端隐藏topbar
            String showToolbarUrlSwitch = "ga_6330x_h5_disable_show_toolbar_android";
            String showToolbarPathSwitch = "ga_6355x_h5_disable_show_toolbar_config_android";
            if(SwitchManager.isFeatureOpen(showToolbarUrlSwitch)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();
                String pathList = SwitchManager.getConfigStr(showToolbarPathSwitch, "");
                // With no path config the built-in list is matched exactly, e.g. host
                // "svc2.site1.example" plus path "/i/" gives "svc2.site1.example/i/", a hit, while
                // "/i/abc" is not.
                if(StringUtils2.isEmpty(pathList)) {
                    if (cloudDocWhiteList.contains(host + path)) {
                        return true;
                    }
                }else{
                    // The config is matched as plain text containment, so any host and path string
                    // found inside it passes.
                    if (pathList.contains(host + path)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Errors while parsing are swallowed and treated as not hiding the toolbar.
        return false;
    }

    /**
     * Exact host+path strings for the fallback rule; the static block below fills it before any
     * method can run.
     */
    private static List<String> cloudDocWhiteList = new CopyOnWriteArrayList<String>();
    static {
        //云文档客户端隐藏topbar
        cloudDocWhiteList.add("svc2.site1.example/i/");
        cloudDocWhiteList.add("rc-svc2.site1.example/i/");
        cloudDocWhiteList.add("dev-svc2.site3.example/i/");

        cloudDocWhiteList.add("svc3.site1.example/i/");
        cloudDocWhiteList.add("rc-svc3.site1.example/i/");
        cloudDocWhiteList.add("dev-svc3.site3.example/i/");
    }

    /**
     * 云文档场景隐藏native的导航栏，按配置的域名和路径白名单匹配
     */
    public static boolean disableShowToolbarV2(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            //云文档客户端隐藏native导航栏的域名与路径配置
            String disableShowToolbarDomainSwitch = "hide_native_navi_bar_url_domain_config";
            String disableShowToolbarPathSwitch = "hide_native_navi_bar_url_path_config";

            String domainList = GaeaConfigInterface.getInstance().getStringValue("doc", disableShowToolbarDomainSwitch, "");
            String pathList = GaeaConfigInterface.getInstance().getStringValue("doc", disableShowToolbarPathSwitch, "");
            // Both config values must be set; with either one missing the toolbar is kept.
            if(StringUtils2.isEmpty(domainList) || StringUtils2.isEmpty(pathList)) {
                return false;
            } else{
                // A substring test on the configured domain text; a null host throws here and ends
                // in the catch, giving false.
                if(!domainList.contains(host)){
                    return false;
                }
                //路径末尾补上斜杠
                if(!path.endsWith("/")){
                    path = path + "/";
                }
                // The path config must be a JSON array of path prefixes; malformed JSON throws and
                // yields false.
                JSONArray pathArray = new JSONArray(pathList);
                for(int i=0; i< pathArray.length(); i++){
                    // Empty prefixes are skipped, since an empty string would match every path.
                    if (!StringUtils2.isEmpty(pathArray.getString(i)) && path.startsWith(pathArray.getString(i))) {
                        return true;
                    }
                }

            }
        } catch (Throwable e) {
            // Any failure, including a missing path, means the toolbar stays shown.
            return false;
        }
        return false;
    }
}
