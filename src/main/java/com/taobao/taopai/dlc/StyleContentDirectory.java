/*
 * Second-level directory for one sticker style that loads its sticker list from the data service
 * and exposes each entry as a ContentItem child.
 */
package com.taobao.taopai.dlc;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.paster.PasterType;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

public class StyleContentDirectory
        extends AbstractContentNode
{
    private final ObservableArrayList<ContentNode> childNodes = new ObservableArrayList<>();

    private final PasterType style;

    private final int channelCode;

    public StyleContentDirectory(DownloadableContentCatalog catalog, PasterType style, int channelCode) {
        super(catalog, STATE_DIRECTORY_INIT);
        this.style = style;
        this.channelCode = channelCode;
    }

    public PasterType getMetadata() {
        return this.style;
    }

    @Override
    public long getRuntimeId() {
        return 0;
    }

    @Override
    public String getName() {
        return this.style.name;
    }

    @Override
    public ObservableList<ContentNode> getChildNodes() {
        return this.childNodes;
    }

    /**
     * Re-setting the element at index makes the observable list signal a change there, so a
     * child's URL or content progress refreshes its row.
     */
    @Override
    public void notifyChildChanged(ContentNode node, int index) {
        this.childNodes.set(
                index,
                this.childNodes.get(index));
    }

    @Override
    protected Disposable doLoadContent() {
        return this.catalog
                .getDataService()
                .getStickerList(
                        this.channelCode,
                        1,
                        80,
                        this.style)
                .subscribe(this::onContentListResult);
    }

    /**
     * Children are built in a separate list, each starting its URL lookup right away, and the list
     * is then swapped in with clear and addAll. Null data or null items leave the existing
     * children in place; null items still report success, because only data is tested.
     */
    private void onContentListResult(PasterData data, Throwable e) {
        if (data != null && data.items != null) {
            final ArrayList<ContentItem> nodes = new ArrayList<>();
            for (int i = 0, n = data.items.size(); i < n; i++) {
                final PasterItemBean bean = data.items.get(i);
                final ContentItem node = new ContentItem(this.catalog, bean);
                // The index must match the child's position after addAll, since notifyChildChanged
                // sets by that index.
                node.setParentNode(this, i);
                node.loadUrl();
                nodes.add(node);
            }
            this.childNodes.clear();
            this.childNodes.addAll(nodes);
        }
        onLoadContentResult(
                data != null,
                e);
    }

}
