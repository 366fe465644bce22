/*
 * Stand-in for the Ariver extension point PageEnterPoint (outside mini-app container SDK): an extension told when a page is
 * entered.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageEnterPoint extends Extension {
    void onPageEnter(Page page);
}
