/*
 * Root directory that fetches the category list for its channel code and version and turns each
 * entry into a StyleContentDirectory child. Loading runs only through loadContent, since the
 * directory starts with its URL bit set.
 */
package com.taobao.taopai.dlc;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.request.paster.PasterType;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class CategoryDirectory
        extends AbstractContentNode
{
    private final ObservableArrayList<StyleContentDirectory> childNodes = new ObservableArrayList<>();

    private final int channelCode;

    private final int version;

    public CategoryDirectory(DownloadableContentCatalog catalog, int channelCode, int version) {
        super(catalog, STATE_DIRECTORY_INIT);
        this.channelCode = channelCode;
        this.version = version;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public long getRuntimeId() {
        return 0;
    }

    @Override
    public ObservableList<? extends ContentNode> getChildNodes() {
        return this.childNodes;
    }

    /**
     * Re-setting the same element makes the observable list report a change at that index, so
     * bound views refresh just that one child.
     */
    @Override
    void notifyChildChanged(ContentNode node, int index) {
        this.childNodes.set(
                index,
                this.childNodes.get(index));
    }

    @Override
    protected Disposable doLoadContent() {
        return this.catalog
                .getDataService()
                .getMaterialTypes(
                        "9",
                        this.channelCode,
                        this.version)
                .subscribe(this::onStickerCategoryList);
    }

    /**
     * On a non-null list the old children are dropped and each entry becomes a child whose index
     * is its list position, which notifyChildChanged relies on; a null list leaves the children
     * untouched and reports failure with e.
     */
    private void onStickerCategoryList(List<PasterType> list, Throwable e) {
        if (list != null) {
            this.childNodes.clear();
            final ArrayList<StyleContentDirectory> nodes = new ArrayList<>();
            for (int i = 0, n = list.size(); i < n; i++) {
                final PasterType paster = list.get(i);
                final StyleContentDirectory node = new StyleContentDirectory(this.catalog, paster, this.channelCode);
                node.setParentNode(this, i);
                nodes.add(node);
            }
            this.childNodes.addAll(nodes);
        }
        onLoadContentResult(list != null, e);
    }

}
