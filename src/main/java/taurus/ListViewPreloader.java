/*
 * Preloads images ahead of a ListView's scroll position: set it as the list's scroll listener and
 * attach the list's BasePreloadListAdapter, which gives the items and their requests.
 */
package taurus;

import com.alibaba.dingtalk.magicmedia.image.preload.BasePreloadListAdapter;
import com.bumptech.glide.RequestManager;

public class ListViewPreloader extends ImageListPreloader<PreloadImageItem> {

    public ListViewPreloader(RequestManager requestManager, BasePreloadListAdapter adapter,
                             PreloadImageSizeProvider sizeProvider, int maxPreload) {
        super(requestManager, adapter, sizeProvider, maxPreload, maxPreload);
    }

    public void setAdapter(BasePreloadListAdapter adapter) {
        setModelProvider(adapter);
    }
}
