/*
 * Stand-in for the Ariver extension point PageInitPoint (outside mini-app container SDK): an extension told when a
 * page of the given URL is initialised, with its start and scene parameters.
 */
package com.alibaba.ariver.app.api.point.page;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageInitPoint extends Extension {
    void onPageInit(String url, Bundle startParams, Bundle sceneParams);
}
