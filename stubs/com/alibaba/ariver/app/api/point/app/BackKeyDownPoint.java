/*
 * Stand-in for the Ariver extension point BackKeyDownPoint (outside mini-app container SDK): the point of the
 * extensions that watch the back key; callers only register extensions under its name.
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BackKeyDownPoint extends Extension {
}
