/*
 * Pre-creates H5 pages for a list of URLs when the cashier view opens, keeps them in a cache keyed
 * by URL, and hands one out when a later navigation URL starts with a cached key, removing it from
 * the cache. A static initializer registers a local broadcast receiver. The enter broadcast
 * reloads the remote config, closes old pages and preloads every entry of preloadUrls; the exit
 * broadcast closes all cached pages. saveH5Url puts a used whitelisted URL at the front of
 * preloadUrls, trims the list to cacheSize and persists it comma-joined to shared preferences,
 * which the constructor reads back. The whitelist, the enabled flag and cacheSize come from a JSON
 * config.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.ucdp.data.common.thread.TaskManager;
import com.alipay.android.phone.businesscommon.ucdp.data.monitor.PreloadMonitor;
import com.alipay.android.phone.businesscommon.ucdp.log.LogUtil;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierServcie;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewPreloadManager {
    private static final String TAG = "WebViewPreloadMgr";
    private static final String BIZ_TYPE_ADVERTISEMENT = "Advertisement";

    /**
     * Query-stripped URLs that may be preloaded or saved, filled from the config's whiteList with
     * duplicates dropped.
     */
    private List<String> whitelist = new ArrayList<>();
    /**
     * Fallback entries for preloadUrls, used when nothing usable was persisted.
     */
    private List<String> defaultUrls = new ArrayList<>();
    /**
     * Ordered most recent first; every entry is preloaded on each cashier entry, and the list is
     * persisted as one comma-joined string.
     */
    private List<String> preloadUrls;
    /**
     * Preloaded pages keyed by the full URL they were created with; ConcurrentHashMap lets the
     * ready callback add entries while other paths iterate, remove or clear without extra locking.
     */
    private Map<String, CachedPage> h5PageCache = new ConcurrentHashMap<>();

    private APSharedPreferences preferences;
    /**
     * Starts true, but loadConfig sets it false as soon as a non-empty config is seen, so a config
     * without "enable" turns the feature off.
     */
    private boolean enabled = true;
    /**
     * Maximum length of preloadUrls after saveH5Url; zero or a negative value disables trimming.
     */
    private int cacheSize = 1;

    private static final String ACTION_RECV_MINI_PAY = "KRecvMiniPayViewNotification";
    private static final String ACTION_EXIT_MINI_PAY = "KExitMiniPayViewNotification";

    public static WebViewPreloadManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    static final class SingletonHolder{
        static WebViewPreloadManager instance = new WebViewPreloadManager();
    }

    private WebViewPreloadManager() {
        // Config must load first because loadPreloadUrls falls back to defaultUrls, which the
        // config fills.
        loadConfig();
        loadPreloadUrls();
    }

    private void loadConfig() {
        try {
            String initConfigStr = SimpleConfigGetter.INSTANCE.getConfig("UCDPUNIRESULT_CACHE_WEBVIEW_CONFIG");
            if(TextUtils.isEmpty(initConfigStr)) {
                return;
            }
            whitelist.clear();
            defaultUrls.clear();
            // Reset only once a config exists, so the feature stays off unless the config enables
            // it.
            enabled = false;
            cacheSize = 1;
            LogUtil.info(TAG, "initConfig: " + initConfigStr);

            JSONObject initConfig = JSON.parseObject(initConfigStr);
            if (initConfig.containsKey("whiteList")) {
                JSONArray wl = initConfig.getJSONArray("whiteList");
                if (wl != null && !wl.isEmpty()) {
                    for (Object o : wl) {
                        if (o instanceof String && !whitelist.contains(o)) { //防止有重复项
                            whitelist.add((String)o);
                        }
                    }
                }
            }
            if(initConfig.containsKey("defaultList")) {
                JSONArray dl = initConfig.getJSONArray("defaultList");
                if (dl != null && !dl.isEmpty()) {
                    for (Object o : dl) {
                        if (o instanceof String && !defaultUrls.contains(o)) { //防止有重复项
                            defaultUrls.add((String)o);
                        }
                    }
                }
            }
            if(initConfig.containsKey("enable")) {
                enabled = initConfig.getBoolean("enable");
            }

            if(initConfig.containsKey("cacheSize")) {
                cacheSize = initConfig.getInteger("cacheSize");
            }

        } catch (Exception e) {
            LogUtil.error(TAG, "error when parse config!", e);
        }
    }

    /**
     * Reads the persisted list from shared preferences; an empty string, or a split that yields
     * nothing, falls back to a copy of defaultUrls.
     */
    private void loadPreloadUrls() {
        preferences = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), "com.alipay.android.phone.businesscommon");
        String cachedStr = preferences.getString("cashier_result_preload_urls", "");
        LogUtil.info(TAG, "getPreloadUrls cachedStr: " + cachedStr);
        if(TextUtils.isEmpty(cachedStr)) {
            // A copy-on-write list gives iterators a snapshot, so the preload loop and the persist
            // task can iterate while saveH5Url edits the list.
            preloadUrls = new CopyOnWriteArrayList<>(); //写时复制
            preloadUrls.addAll(defaultUrls);
            return;
        }
        try {
            preloadUrls = new CopyOnWriteArrayList<>(Arrays.asList(cachedStr.split(",")));
        } catch (Exception e) {
            LogUtil.error("WebViewPreloadMgr getPreloadUrls read sp error!", e);

        }
        if(preloadUrls == null) {
            preloadUrls = new CopyOnWriteArrayList<>();
        }
        if(preloadUrls.isEmpty()) {
            preloadUrls.addAll(defaultUrls);
        }
    }

    static {
        // Runs once, at class initialization, so a single receiver serves the whole process
        // whatever the number of getInstance calls.
        registerBroadcast();
    }

    private static void registerBroadcast() {
        LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        if(localBroadcastMgr == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(ACTION_RECV_MINI_PAY);
        intentFilter.addAction(ACTION_EXIT_MINI_PAY);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String action;
                String bType;
                // Both broadcasts must carry extras, even the exit one, which reads none.
                if (intent == null || intent.getExtras() == null) {
                    LogUtil.warn(TAG, "broadcast:no param");
                    return;
                }
                action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    LogUtil.warn(TAG, "broadcast:no action");
                    return;
                }
                LogUtil.info(TAG, "broadcast: " + action);
                switch (action) {
                    case ACTION_RECV_MINI_PAY:
//                        收银台拉起
                        boolean isFromWallet = intent.getExtras().getBoolean("is_from_wallet");
                        // Only cashier views launched from the wallet trigger preloading.
                        if(!isFromWallet) {
                            return;
                        }
                        // Config is reloaded on every cashier entry, so remote changes apply
                        // without a restart.
                        WebViewPreloadManager.getInstance().loadConfig(); //动态配置
                        int mspBizId = intent.getExtras().getInt("mspBizId");
                        bType = PhoneCashierServcie.class.getName();
                        // The cashier activity for this biz id becomes the host for page creation.
                        Activity activity = ((PhoneCashierServcie) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(bType)).getMspActivity(mspBizId);
                        onEnterMiniPayView(activity);
                        break;
                    case ACTION_EXIT_MINI_PAY:
//                        收银台关闭
                        onExitMiniPayView();
                        break;
                    default:
                        break;
                }
            }
        };
        localBroadcastMgr.registerReceiver(receiver, intentFilter);
        LogUtil.debug(TAG, "registerBroadcast");
    }

    /**
     * Closes the previous set of pages first, so each cashier entry starts fresh, then requests
     * one page per entry in preloadUrls.
     */
    private static void onEnterMiniPayView(Activity activity) {
        WebViewPreloadManager mgr = WebViewPreloadManager.getInstance();
        mgr.closeCachedPages();
        LogUtil.info(TAG, "onEnterMiniPayView preloadlist: " + mgr.preloadUrls);
        if(mgr.preloadUrls != null && !mgr.preloadUrls.isEmpty()) {
            for (String url : mgr.preloadUrls) {
                // When the cashier activity is null, the top activity is looked up once and reused
                // for the remaining URLs.
                if(activity == null) {
                    activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
                }
                mgr.createWebViewAsync(activity, url);
            }
        }
    }
    /**
     * 收银台页面展示时调用，根据url预创建webview，并以url名缓存webview
     * @param url 需预创建webview的url，须在白名单中
     */
    private void createWebViewAsync(final Activity activity, final String url) {
        // Creation is asynchronous: the whitelist check uses the query-stripped URL, while the
        // ready listener caches the page under the original URL, query included.
        if(activity == null ||  TextUtils.isEmpty(url)) {
            LogUtil.warn(TAG, "createWebViewAsync param invalid!");
            return;
        }
        if(!this.enabled) {
            LogUtil.warn(TAG, "createWebViewAsync but not enabled");
            return;
        }
        String preLoadUrl = truncateUrl(url);
        if(!whitelist.contains(preLoadUrl)) {
            LogUtil.warn(TAG, "createWebViewAsync but not in whitelist");
            return;
        }
        H5Service h5Service = (H5Service)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(H5Service.class.getName());
        if(h5Service == null) {
            LogUtil.warn(TAG, "createWebViewAsync h5Service null!");
            return;
        }
        PreloadMonitor.onPreloadStart(url);
        LogUtil.info(TAG, "createWebViewAsync url: " + url);
        // Taken before the request so the ready callback can report how long creation took.
        long startTime = System.currentTimeMillis();
        Bundle param = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            param.putString("url", url);
        }
        param.putString("bizType", BIZ_TYPE_ADVERTISEMENT);
        param.putBoolean("enableScrollBar", false);
        param.putInt("backgroundColor", 0);
        param.putBoolean("preventAutoLoginLoop", true);
        param.putString("url", url);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(param);
        h5Service.createPageAsync(activity, bundle, new H5PageReadyListener(){

            @Override
            public void getH5Page(H5Page h5Page) {
                // Failed creations are reported to the monitor and never cached.
                if(h5Page == null || h5Page.getWebView() == null) {
                    PreloadMonitor.onPreloadFailed(url, "page_null");
                    return;
                }
                long costTime = System.currentTimeMillis() - startTime;
                PreloadMonitor.onPreloadReady(url, costTime);
                LogUtil.info(TAG, "h5Page:" + " " + url + " ready.");
                View contentView = h5Page.getContentView();
                CachedPage cachedPage = new CachedPage();
                cachedPage.page = h5Page;
                cachedPage.contentView = contentView;
                // Stored under the full URL; getH5PageByUrl later matches cached keys by prefix.
                h5PageCache.put(url, cachedPage);
            }
        });

    }

    /**
     * Called by the exit broadcast; drops every preloaded page.
     */
    public static void onExitMiniPayView() {
//        删除所有
        WebViewPreloadManager.getInstance().closeCachedPages();
    }

    /**
     * Detaches each page's handler before exiting it; a failure on one page is logged without
     * stopping the rest, and the map is cleared afterwards either way.
     */
    private void closeCachedPages() {
        if(h5PageCache == null || h5PageCache.isEmpty()) {
            return;
        }
        for(Map.Entry<String, CachedPage> entry : h5PageCache.entrySet()) {
              if(entry == null ||entry.getValue() == null) {
                  continue;
              }
              CachedPage page = entry.getValue();
              if(page != null && page.page != null) {
                  try {
                      page.page.setHandler(null);
                      page.page.exitPage();
                  } catch (Exception ex) {
                      LogUtil.error(TAG, "onEnterMiniPayView close h5Page error!");
                  }
              }
        }
        h5PageCache.clear();
    }

    /**
     * 依据url 获取缓存的h5page，取到后从缓存中移除
     * @param url 当前跳转的url
     * @return H5Page
     */
    public H5Page getH5PageByUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            LogUtil.warn(TAG, "getH5PageByUrl but url is empty! " + url);
            return null;
        }
        if(!this.enabled) {
            LogUtil.warn(TAG, "getH5PageByUrl but not enabled! " + url);
            return null;
        }
        LogUtil.info(TAG, "getH5PageByUrl url: " + url);

        Iterator<Map.Entry<String, CachedPage>> iterator = h5PageCache.entrySet().iterator();
        Map.Entry<String, CachedPage> entry;
        while(iterator.hasNext()) {
            entry = iterator.next();
            if(entry == null) {
                continue;
            }
            String k = entry.getKey();
            if(!TextUtils.isEmpty(k) && url.startsWith(k)) {
                CachedPage cachedPage = entry.getValue();
                if(cachedPage != null) {
                    LogUtil.info(TAG, "getH5PageByUrl got cache h5Page!");
                    // Removing through the iterator hands a page out at most once; from then on
                    // the caller owns it and closeCachedPages no longer exits it.
                    iterator.remove(); //删除缓存的
                    return cachedPage.page;
                }
            }

        }
        LogUtil.warn(TAG, "getH5PageByUrl no cache found!");
        return null;
    }

    /**
     * Example: preloadUrls [b, c] with cacheSize 2; saving a whitelisted "a?x=1" stores "a" and
     * leaves [a, b], then persists "a,b" in the background.
     */
    public void saveH5Url(String url) {
        if(TextUtils.isEmpty(url)) {
            LogUtil.warn(TAG, "saveH5Url url empty!");
            return;
        }
        final String h5Url = truncateUrl(url);
        if(!whitelist.contains(h5Url)) {
            LogUtil.warn(TAG, "saveH5Url but not in whitelist!");
            return;
        }
        LogUtil.info(TAG, "saveH5Url: " + h5Url);
        if(preloadUrls.contains(h5Url)) {
            // Remove-then-insert keeps each URL once and makes it the most recent.
            preloadUrls.remove(h5Url); // 删除旧的，再添加到第一个
        }
        preloadUrls.add(0, h5Url);
        if(cacheSize > 0 && preloadUrls.size() > cacheSize) {
            preloadUrls = new CopyOnWriteArrayList<>(preloadUrls.subList(0, cacheSize));
        }

        // Persisting runs on a background executor and joins whatever preloadUrls holds when the
        // task runs.
        TaskManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                if (preloadUrls == null) {
                    return;
                }
                String joinStr;
                // Joins with commas and no trailing separator; an empty list persists "", which
                // loadPreloadUrls reads back as the defaults.
                if (!preloadUrls.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    Iterator iterator = preloadUrls.iterator();
                    if(iterator.hasNext()) {
                        sb.append((String)(iterator.next()));
                    }
                    while (iterator.hasNext()) {
                        sb.append(",");
                        sb.append((String) (iterator.next()));
                    }
                    joinStr = sb.toString();
                } else {
                    joinStr = "";
                }

                preferences.putString("cashier_result_preload_urls", joinStr);
                preferences.commit();
            }
        });
    }

    /**
     *此方法可以去掉query及其后面的参数，即list中只存与String中不带？的值
     * @param url 原始字符串
     * @return url 去掉后的结果
     */
    public static String truncateUrl(final String url) {
        if(TextUtils.isEmpty(url)) {
            return url;
        }
        // A URL without "?" is returned unchanged.
        if(!url.contains("?")) {
            return url;
        }
        String subUrl = url.substring(0, url.indexOf('?'));
        LogUtil.info(TAG, "truncateUrl result: " + subUrl);
        return subUrl;
    }

    /**
     * Holds the page together with the content view read when the page became ready.
     */
    public class CachedPage {
        public H5Page page;
        public View contentView;
    }


}
