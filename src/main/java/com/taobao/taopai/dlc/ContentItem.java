/*
 * Leaf node for one sticker: loadUrl fetches the material record to learn the archive URL, and
 * loadContent downloads and unpacks it through the catalog cache, writing the results into the
 * shared PasterItemBean.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import java.io.File;

import io.reactivex.disposables.Disposable;

public class ContentItem
        extends AbstractContentNode
{
    private final PasterItemBean metadata;
    private final int type;

    public ContentItem(DownloadableContentCatalog catalog, PasterItemBean metadata) {
        super(catalog, STATE_ITEM_INIT);
        this.metadata = metadata;
        // Fixed type 9 selects the cache folder and matches the value
        // DownloadableContentCatalog.addSticker passes, so both reach the same cached files.
        this.type = 9;
    }

    public PasterItemBean getMetadata() {
        return this.metadata;
    }

    @Override
    public long getRuntimeId() {
        return this.metadata.tid.hashCode();
    }

    @Override
    public String getName() {
        return this.metadata.name;
    }

    @Override
    protected Disposable doLoadUrl() {
        return this.catalog
                .getDataService()
                .getVideoMaterialContentParsed(this.metadata.tid)
                .subscribe(this::onContentUrlResult);
    }

    /**
     * The cache is checked with getCachedPath right after the URL arrives; when that path already
     * exists the content bit is set at once, so a later loadContent returns early instead of
     * downloading again.
     */
    private void onContentUrlResult(MaterialContent content, Throwable e) {
        if (content != null) {
            this.metadata.zipUrl = content.downloadUrl;
            this.metadata.itemId = content.itemId;
            this.metadata.itemName = content.itemName;
            this.metadata.itemMainUrl = content.itemMainUrl;

            if (this.metadata.zipUrl != null) {
                this.metadata.zipPath = this.catalog.getCache().getCachedPath(
                        this.type,
                        this.metadata.tid,
                        this.metadata.zipUrl);
            }
        }
        onLoadUrlResult(
                content != null,
                e);
        if (this.metadata.zipPath != null) {
            // no need to fetch content
            onLoadContentResult(
                    true,
                    null);
        }
    }

    @Override
    protected Disposable doLoadContent() {
        return this.catalog
                .getCache()
                .addArchiveToCache(
                        this.type,
                        this.metadata.tid,
                        this.metadata.zipUrl)
                .subscribe(this::onContentResult);
    }

    /**
     * A null path is a failure and e is passed through; on success the path is recorded in
     * metadata before notifying, so listeners see it.
     */
    private void onContentResult(File zipPath, Throwable e) {
        if (zipPath != null) {
            this.metadata.zipPath = zipPath;
            onLoadContentResult(
                    true,
                    null);
        } else {
            onLoadContentResult(
                    false,
                    e);
        }
    }

}
