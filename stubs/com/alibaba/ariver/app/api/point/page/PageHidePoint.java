/*
 * Stand-in for the Ariver extension point PageHidePoint (outside mini-app container SDK): an extension told when a page is
 * hidden.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageHidePoint extends Extension {
    void onPageHide(Page page);
}
