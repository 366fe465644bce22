/*
 * Stand-in for the Ariver extension point PageBackPoint (outside mini-app container SDK): an extension told when a page is
 * left with back.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageBackPoint extends Extension {
    void onBackPerformed(Page page);
}
