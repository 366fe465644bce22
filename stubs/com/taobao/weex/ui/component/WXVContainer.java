/*
 * Stand-in for the maker's Weex runtime: a component that holds child components; it can let go
 * of its children's images and take them back (the flag tells whether to do so recursively).
 */
package com.taobao.weex.ui.component;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer extends WXComponent {

    private final List<WXComponent> children = new ArrayList<>();
    private boolean imagesReleased;

    public List<WXComponent> getChildren() {
        return children;
    }

    public void releaseImageList(String viewTreeRecycle) {
        imagesReleased = true;
        if (Boolean.parseBoolean(viewTreeRecycle)) {
            for (WXComponent child : children) {
                if (child instanceof WXVContainer) {
                    ((WXVContainer) child).releaseImageList(viewTreeRecycle);
                }
            }
        }
    }

    public void recoverImageList(String viewTreeRecycle) {
        imagesReleased = false;
        if (Boolean.parseBoolean(viewTreeRecycle)) {
            for (WXComponent child : children) {
                if (child instanceof WXVContainer) {
                    ((WXVContainer) child).recoverImageList(viewTreeRecycle);
                }
            }
        }
    }

    public boolean isImagesReleased() {
        return imagesReleased;
    }
}
