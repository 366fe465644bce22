/*
 * Keeps a per-app record of monitored H5 pages. It holds app metadata read once from
 * H5AppProvider, a stack of PageItem per URL (keyed by getUrlWithoutQuery), a set of every such
 * URL ever added, and a running size total. createPage assigns ids, addPage caches a page and
 * grows the total, and getCurrentPage returns the newest item for a URL. The page map and the
 * total are guarded by the node's own lock. The visited set has its own lock, which addPage takes
 * after the node lock.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicLong;

import test.tinyapp.alipay.com.testlib.util.OsUtil;
import test.tinyapp.alipay.com.testlib.util.StringUtil;
import test.tinyapp.alipay.com.testlib.util.UrlUtil;

public class H5AppMonitorNode {

    /**
     * Shared by all nodes, so page ids are unique and increasing within the process.
     */
    private static final AtomicLong sId = new AtomicLong(0);

    private final String mAppId;
    /**
     * These fields stay "unknown" when the provider or app info is missing. mVersion takes
     * package_nick from the extend info when that info is non-empty.
     */
    private String mVersion = "unknown";
    private String mDpId = "unknown";
    private String mAppName = "unknown";

    /**
     * Running total of StringUtil.getSize over each added PageItem's JSON, measured at the time it
     * is added; clear resets it to 0.
     */
    private AtomicLong mCachedSize = new AtomicLong(0);

    // key: pageUrl without query value: stack
    private final Map<String, Stack<PageItem>> mAppPages;
    // key: pageUrl without query
    private final Set<String> mVisitPages;

    public H5AppMonitorNode(String appId) {
        this.mAppId = appId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAppPages = new ArrayMap<String, Stack<PageItem>>();
        } else {
            mAppPages = new HashMap<String, Stack<PageItem>>();
        }
        mVisitPages = new HashSet<String>();

        H5AppProvider h5AppProvider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
        if (h5AppProvider != null) {
            AppInfo appInfo = h5AppProvider.getAppInfo(mAppId);
            if (appInfo != null) {
                // The app info's version field is stored as the dpId, while getAppVersion returns
                // package_nick.
                mDpId = appInfo.version;
                mAppName = appInfo.name;

                String extendInfo = appInfo.extend_info_jo;
                if (!TextUtils.isEmpty(extendInfo)) {
                    JSONObject extendJson = JSON.parseObject(extendInfo);
                    mVersion = extendJson.getString("package_nick");
                }
            }
        }
    }

    /**
     * Counts items across all stacks, so each repeat visit to one URL counts separately.
     */
    public int getCachedPagesCount() {

        synchronized (this) {
            int cnt = 0;
            for (Stack<PageItem> value : mAppPages.values()) {
                cnt += value.size();
            }
            return cnt;
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mVersion;
    }

    public String getDpId() {
        return mDpId;
    }

    public String getAppName() {
        return mAppName;
    }

    public PageItem createPage(String pageUrl) {
        String pageUrlWithoutQuery=UrlUtil.getUrlWithoutQuery(pageUrl);
        // The item is not stored here; it is cached only once it is passed to addPage.
        return new PageItem(pageUrlWithoutQuery, sId.getAndIncrement());
    }

    /**
     * Shallow copy: the stacks themselves are shared with this node.
     */
    public Map<String, Stack<PageItem>> getAll() {
        synchronized (this) {
            return new HashMap<String, Stack<PageItem>>(mAppPages);
        }
    }

    /**
     * True until addPage has recorded the URL. clear does not empty mVisitPages, so a URL seen
     * before a copy-and-clear is never a first screen again.
     */
    public boolean isFirstScreen(String pageUrl) {
        String pageUrlWithoutQuery=UrlUtil.getUrlWithoutQuery(pageUrl);
        boolean isFirstScreen = false;
        synchronized (mVisitPages) {
            if (!mVisitPages.contains(pageUrlWithoutQuery)) {
                isFirstScreen = true;
            }
        }
        return isFirstScreen;
    }

    public void addPage(String pageUrl, PageItem pageItem) {
        synchronized (this) {
            String pageUrlWithoutQuery=UrlUtil.getUrlWithoutQuery(pageUrl);
            synchronized (mVisitPages){
                mVisitPages.add(pageUrlWithoutQuery);
            }
            Stack<PageItem> stack = mAppPages.get(pageUrlWithoutQuery);
            // A new URL gets a fresh stack. Each visit pushes onto it, so the top is always the
            // latest visit.
            if (stack == null){
                stack = new Stack<PageItem>();
            }
            stack.push(pageItem);
            mAppPages.put(pageUrlWithoutQuery, stack);

            long size= StringUtil.getSize(PageItem.toJsonObject(pageItem));
            mCachedSize.addAndGet(size);
        }
    }

    public PageItem getCurrentPage(String pageUrl) {
        String pageUrlWithoutQuery=UrlUtil.getUrlWithoutQuery(pageUrl);
        synchronized (this) {
            Stack<PageItem> items = mAppPages.get(pageUrlWithoutQuery);
            if (items == null || items.empty()) {
                return null;
            } else {

                // The latest item pushed for this URL; null if the URL was never added or has been
                // cleared.
                return items.peek();
            }
        }
    }

    public long getCachedSize() {
        return mCachedSize.get();
    }


    public H5AppMonitorNode copyCurrentAndClearCachedPages() {
        synchronized (this) {
            // Copy and clear happen under one lock, so no page added in between can be missed by
            // both nodes.
            H5AppMonitorNode newAppNode = deepCopy();
            clear();
            return newAppNode;
        }
    }

    private H5AppMonitorNode deepCopy() {
        // The new node reads app metadata again through its constructor. It gets the same stack
        // objects, not duplicates, and starts with an empty visited set.
        H5AppMonitorNode newAppNode = new H5AppMonitorNode(this.getAppId());
        newAppNode.mAppPages.putAll(this.mAppPages);
        newAppNode.mCachedSize.set(this.mCachedSize.get());
        return newAppNode;
    }

    public void clear() {
        synchronized (this) {
            // Only the pages and the size total are reset; mVisitPages is kept.
            mAppPages.clear();
            mCachedSize.set(0);
        }
    }

    /**
     * Builds the performance report header from node metadata, with bizId taken from
     * OsUtil.getUUID on the H5 context.
     */
    public static JSONObject toJsonObject(H5AppMonitorNode node) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bizId", OsUtil.getUUID(H5Utils.getContext()));
        jsonObject.put("appId", node.getAppId());
        jsonObject.put("dpId", node.getDpId());
        jsonObject.put("version", node.getAppVersion());
        jsonObject.put("reportType", "performance");
        jsonObject.put("appName", node.getAppName());
        Map<String, Stack<PageItem>> allPages = node.getAll();

        JSONArray pageArray = new JSONArray();
        for (Stack<PageItem> stackPage: allPages.values()){
            for (PageItem item : stackPage){
                pageArray.add(PageItem.toJsonObject(item));
            }
        }

        jsonObject.put("content", pageArray);
        return jsonObject;
    }
}
