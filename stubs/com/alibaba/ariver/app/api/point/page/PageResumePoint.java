/*
 * Stand-in for the Ariver extension point PageResumePoint (outside mini-app container SDK): an extension told when a page is
 * resumed.
 */
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageResumePoint extends Extension {
    void onPageResume(Page page);
}
