/*
 * Stand-in for the Ariver extension point PageExitPoint (outside mini-app container SDK): an extension told when a page is
 * exited.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageExitPoint extends Extension {
    void onPageExit(Page page);
}
