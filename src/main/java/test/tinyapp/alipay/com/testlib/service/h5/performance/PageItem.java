/*
 * Holds one page's report: its document timing, size and title, the home-page and first-screen
 * markers, the UC core info and its resources keyed by URL. The collector obtains an instance from
 * H5AppMonitorNode.createPage, since the constructor is package-private, then fills it through
 * setters and adds resources made by createResource. toJsonObject flattens everything for upload.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 该类用于包装页面，timing、resources、首屏等基础信息 */
public class PageItem {

    /**
     * Keyed by resource URL, so a second resource with the same URL replaces the first. A
     * ConcurrentHashMap throws on a null key.
     */
    private Map<String, ResourceItem> mResources;   // 页面资源的引用，包含js、css、图片等等

    private PerformanceTiming mDocumentTiming;      // 页面timing信息

    private boolean mIsHomePage = false;            // 是否是首页

    private String mFirstScreen;                    // 首屏数据

    private String mDocumentUrl;                    // 页面地址

    private String mDocumentTitle;                  // 页面标题

    private JSONObject mUcwebPerformanceInfo;       // UC 内核性能信息

    private long mDocumentSize;                     // 页面的大小

    /**
     * Set once in the constructor and written to JSON under the key "recodeId".
     */
    private final long mRecodeId;                   // 记录id

    public String getFirstScreen() {
        return mFirstScreen;
    }

    public PageItem setHomePage(boolean homePage) {
        this.mIsHomePage = homePage;
        return this;
    }

    public PageItem setUcwebPerformanceInfo(JSONObject ucwebPerformanceInfo) {
        // Stores a copy, so later top-level changes to the caller's object do not reach this page.
        mUcwebPerformanceInfo = ucwebPerformanceInfo == null
            ? null : ucwebPerformanceInfo.clone();
        return this;
    }

    public JSONObject getUcwebPerformanceInfo() {
        return mUcwebPerformanceInfo;
    }

    /**
     * 是否属于首页
     */
    public boolean isHomePage() {
        return mIsHomePage;
    }

    public void setFirstScreen(String firstScreen) {
        this.mFirstScreen = firstScreen;
    }

    public String getDocumentTitle() {
        return mDocumentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.mDocumentTitle = documentTitle;
    }

    PageItem(String url, long recordID) {
        mDocumentUrl = url;
        mRecodeId = recordID;
        mResources = new ConcurrentHashMap<String, ResourceItem>();
    }

    public int getResourceCount() {
        return mResources.size();
    }

    public String getDocumentUrl() {
        return mDocumentUrl;
    }

    public void addResource(ResourceItem item) {   // 添加一个资源项
        mResources.put(item.getResourceUrl(), item);
    }

    public void addResources(List<ResourceItem> items) {            // 添加资源引用
        for (ResourceItem item : items) {
            mResources.put(item.getResourceUrl(), item);
        }
    }

    /**
     * 返回资源的拷贝
     */
    public Map<String, ResourceItem> getResources() {
        // Callers receive a snapshot and can iterate it while resources are being added.
        return new HashMap<String, ResourceItem>(mResources);
    }

    public ResourceItem getResourceByUrl(String resUrl) {
        return mResources.get(resUrl);
    }

    public PerformanceTiming getDocumentTiming() {
        return mDocumentTiming;
    }

    public void setDocumentTiming(PerformanceTiming timing) {
        this.mDocumentTiming = timing;
    }

    public long getDocumentSize() {
        return mDocumentSize;
    }

    public void setDocumentSize(long documentSize) {
        this.mDocumentSize = documentSize;
    }

    public long getRecodeId() {
        return mRecodeId;
    }

    /**
     * A transferSize above 0 gives an online resource with that size. Otherwise it is offline and
     * its size stays at the builder's 0. The resource is not added to this page here.
     */
    public ResourceItem createResource(PerformanceResourceTiming timing) {
        ResourceBuilder builder = new ResourceBuilder(this);
        builder.setResourceTiming(timing)
            .setResourceUrl(timing.getName())
            .setResourceType(timing.getInitiatorType())
            .setDocumentUrl(getDocumentUrl());

        long trafficData = timing.getTransferSize();
        if (trafficData > 0) {
            builder.setResourceSize(trafficData);
            builder.setLoadFrom("online");
        } else {
            builder.setLoadFrom("offline");
        }
        return builder.build();
    }

    /**
     * When the UC info is null it is written as the string "{}" rather than as an object.
     * Resources appear in the map's iteration order.
     */
    public static JSONObject toJsonObject(PageItem item) {
        JSONObject object = new JSONObject();
        object.put("pageUrl", item.getDocumentUrl());
        object.put("recodeId", item.getRecodeId());
        object.put("firstScreen", item.getFirstScreen());
        object.put("pageTitle", item.getDocumentTitle());
        object.put("pageSize", item.getDocumentSize());
        object.put("isHomePage", item.isHomePage());
        object.put("PerformanceTiming", PerformanceTiming.toJsonObject(item.getDocumentTiming()));

        JSONObject info = item.getUcwebPerformanceInfo();
        object.put("UcwebPerformanceInfo", info == null ? "{}" : info);

        JSONArray array = new JSONArray();
        for (ResourceItem it : item.getResources().values()) {
            array.add(ResourceItem.toJsonObject(it));
        }
        object.put("resources", array);
        return object;
    }
}
