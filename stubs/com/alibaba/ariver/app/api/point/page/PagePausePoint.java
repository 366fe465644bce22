/*
 * Stand-in for the Ariver extension point PagePausePoint (outside mini-app container SDK): an extension told when a page is
 * paused.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PagePausePoint extends Extension {
    void onPagePause(Page page);
}
