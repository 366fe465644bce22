/*
 * Holds the measured data for one resource loaded by a page: its document and resource URLs, type,
 * size, timing, the page it belongs to and whether it came from the offline or online source. It
 * also turns that data into a JSON object for reporting. Instances are created through the
 * package-private constructor that takes a ResourceBuilder, and every field is taken from the
 * builder at that moment. Setters can later change every field except the attached page.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

import com.alibaba.fastjson.JSONObject;

/**
 * 资源性能数据模型类.
 */
public class ResourceItem {

  // 资源加载从离线来
  public static final String LOAD_FROM_OFFLINE = "offline";

  // 资源加载从在线来
  public static final String LOAD_FROM_ONLINE = "online";

  /**
   * URL of the page document this resource belongs to; toJsonObject never writes it.
   */
  private String mDocumentUrl;

  /**
   * URL of the resource itself; like the document URL, it is left out of the JSON form.
   */
  private String mResourceUrl;

  private String mResourceType;

  private long mResourceSize;

  private PerformanceResourceTiming mResourceTiming;

  /**
   * Page this resource is attached to; only the builder sets it, as there is no setter.
   */
  private PageItem mAttachPage;

  /**
   * Meant to hold LOAD_FROM_OFFLINE or LOAD_FROM_ONLINE, though both the builder and setLoadFrom
   * accept any string.
   */
  private String mLoadFrom;

  public PageItem getAttachPage() {
    return mAttachPage;
  }

  /**
   * Any field the builder never set keeps its Java default here: null for references and 0 for
   * mResourceSize.
   */
  ResourceItem(ResourceBuilder builder) {
    this.mDocumentUrl = builder.mDocumentUrl;
    this.mResourceUrl = builder.mResourceUrl;
    this.mResourceType = builder.mResourceType;
    this.mResourceSize = builder.mResourceSize;
    this.mResourceTiming = builder.mResourceTiming;
    this.mAttachPage = builder.mAttachPage;
    this.mLoadFrom = builder.mLoadFrom;
  }

  public String getDocumentUrl() {
    return mDocumentUrl;
  }

  public void setDocumentUrl(String documentUrl) {
    mDocumentUrl = documentUrl;
  }

  public String getResourceUrl() {
    return mResourceUrl;
  }

  public void setResourceUrl(String resourceUrl) {
    mResourceUrl = resourceUrl;
  }

  public String getResourceType() {
    return mResourceType;
  }

  public void setResourceType(String resourceType) {
    mResourceType = resourceType;
  }

  public long getResourceSize() {
    return mResourceSize;
  }

  public void setResourceSize(long resourceSize) {
    mResourceSize = resourceSize;
  }

  public PerformanceResourceTiming getResourceTiming() {
    return mResourceTiming;
  }

  public void setResourceTiming(PerformanceResourceTiming resourceTiming) {
    this.mResourceTiming = resourceTiming;
  }

  public String getLoadFrom() {
    return mLoadFrom;
  }

  public void setLoadFrom(String loadFrom) {
    mLoadFrom = loadFrom;
  }

  /**
   * Writes only type, size, timing (converted by PerformanceResourceTiming.toJsonObject) and load
   * source; both URLs and the attached page are omitted. For example, a 2048-byte item loaded
   * offline yields "resourceSize":2048 and "loadFrom":"offline". A null argument fails with
   * NullPointerException on the first getter.
   */
  public static JSONObject toJsonObject(ResourceItem resourceItem) {
    JSONObject resourceItemJson = new JSONObject();

    resourceItemJson.put("resourceType", resourceItem.getResourceType());
    resourceItemJson.put("resourceSize", resourceItem.getResourceSize());
    resourceItemJson.put("resourceTiming",
        PerformanceResourceTiming.toJsonObject(resourceItem.getResourceTiming()));
    resourceItemJson.put("loadFrom", resourceItem.getLoadFrom());
    return resourceItemJson;
  }
}
