/*
 * Stand-in for the Ariver extension point PageDestroyPoint (outside mini-app container SDK): an extension told when a page is
 * destroyed.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageDestroyPoint extends Extension {
    void onPageDestroy(Page page);
}
