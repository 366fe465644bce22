/*
 * Models one node of a lazily loaded content tree whose progress is kept in a state bitmask plus
 * two pending-request handles. loadUrl and then loadContent each start a subclass request through
 * doLoadUrl or doLoadContent. Each one skips when a request is already pending or its bit is
 * already set. The subclass reports back through onLoadUrlResult or onLoadContentResult, which set
 * the bit on success, record the error and notify.
 */
package com.taobao.taopai.dlc;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableList;

import io.reactivex.disposables.Disposable;

abstract public class AbstractContentNode
        extends BaseObservable
        implements ContentNode
{
    static final int STATE_ITEM_INIT = (1 << 0);
    /**
     * Directories start with the URL bit already set, so loadContent can run on them without any
     * loadUrl step; items start with only bit 0 and need loadUrl first.
     */
    static final int STATE_DIRECTORY_INIT = (1 << 0) | (1 << 1);
    static final int STATE_BIT_HAS_METADATA = (1 << 0);
    static final int STATE_BIT_HAS_URL = (1 << 1);
    static final int STATE_BIT_HAS_CONTENT = (1 << 2);

    protected final DownloadableContentCatalog catalog;

    private int state;
    private AbstractContentNode parentNode;
    private int index;
    /**
     * Non-null while a request is outstanding, and isLoading reads both; the default doLoadUrl and
     * doLoadContent return null, so without an override nothing ever counts as loading.
     */
    private Disposable pendingUrl;
    private Disposable pendingContent;
    private Throwable lastError;

    public AbstractContentNode(DownloadableContentCatalog catalog, int state) {
        this.catalog = catalog;
        this.state = state;
    }

    void setParentNode(AbstractContentNode parent, int index) {
        parentNode = parent;
        this.index = index;
    }

    public final boolean hasError() {
        return this.lastError != null;
    }

    public final boolean hasContent() {
        return (this.state & STATE_BIT_HAS_CONTENT) != 0;
    }

    public boolean isLoading() {
        return this.pendingUrl != null || this.pendingContent != null;
    }

    @Override
    public ObservableList<? extends ContentNode> getChildNodes() {
        return null;
    }

    public final void loadUrl() {
        if (this.pendingUrl != null) {
            return;
        }
        if ((this.state & STATE_BIT_HAS_URL) != 0) {
            return;
        }

        this.lastError = null;
        this.pendingUrl = doLoadUrl();
    }

    protected void onLoadUrlResult(boolean isOK, Throwable lastError) {
        if (isOK) {
            this.state |= STATE_BIT_HAS_URL;
        }
        this.pendingUrl = null;
        this.lastError = lastError;
        doNotifyChanged();
    }

    public final void loadContent() {
        if (this.pendingContent != null) {
            return;
        }
        if ((this.state & STATE_BIT_HAS_CONTENT) != 0) {
            return;
        }
        if ((this.state & STATE_BIT_HAS_URL) == 0) {
            return;
        }

        this.lastError = null;
        this.pendingContent = doLoadContent();
        doNotifyChanged();
    }

    protected void onLoadContentResult(boolean isOK, Throwable lastError) {
        if (isOK) {
            this.state |= STATE_BIT_HAS_CONTENT;
        }
        this.pendingContent = null;
        this.lastError = lastError;
        doNotifyChanged();
    }

    /**
     * The parent is told first, using the index given by setParentNode, so its child list
     * refreshes before this node's own observers fire.
     */
    private void doNotifyChanged() {
        if (this.parentNode != null) {
            this.parentNode.notifyChildChanged(this, this.index);
        }
        notifyChange();
    }

    void notifyChildChanged(ContentNode node, int index) {
        // do nothing
    }

    protected Disposable doLoadUrl() {
        return null;
    }

    protected Disposable doLoadContent() {
        return null;
    }

}
