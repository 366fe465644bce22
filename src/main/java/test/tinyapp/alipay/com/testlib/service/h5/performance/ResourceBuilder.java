/*
 * Gathers the fields of one ResourceItem through chained setters. build hands the builder itself
 * to ResourceItem's constructor. Fields left unset stay at their defaults: size 0 and a null
 * source.
 */
package test.tinyapp.alipay.com.testlib.service.h5.performance;

/** 用于构建ResourceItem的builder */
class ResourceBuilder {

    PerformanceResourceTiming mResourceTiming;  // timing引用

    String mDocumentUrl;        // 文档地址

    String mResourceUrl;        // 资源地址

    String mResourceType;       // 资源类型

    long mResourceSize;         // 资源的大小

    String mLoadFrom;           // 来源于是离线还是在线

    /**
     * The page this builder was created for.
     */
    PageItem mAttachPage;       // 附加pageItem

    public ResourceBuilder(PageItem item) {
        mAttachPage = item;
    }

    /**
     * Each call makes a new item, and the builder is not reset afterwards.
     */
    public ResourceItem build() { return new ResourceItem(this); }

    public ResourceBuilder setResourceTiming(PerformanceResourceTiming resourceTiming) {
        this.mResourceTiming = resourceTiming;
        return this;
    }

    public ResourceBuilder setDocumentUrl(String documentUrl) {
        this.mDocumentUrl = documentUrl;
        return this;
    }

    public ResourceBuilder setResourceUrl(String resourceUrl) {
        this.mResourceUrl = resourceUrl;
        return this;
    }

    public ResourceBuilder setResourceType(String resourceType) {
        this.mResourceType = resourceType;
        return this;
    }

    public ResourceBuilder setResourceSize(long resourceSize) {
        this.mResourceSize = resourceSize;
        return this;
    }

    public ResourceBuilder setLoadFrom(String from) {
        this.mLoadFrom = from;
        return this;
    }
}
