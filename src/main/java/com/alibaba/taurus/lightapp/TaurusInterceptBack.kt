/*
 * The light-app module's extension at the mini-app container's back-key point (BackKeyDownPoint),
 * which LightAppManager registers by class name for every app. The point hands it no key event in
 * this container, so the back key keeps the container's own handling.
 */
package com.alibaba.taurus.lightapp

import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint

class TaurusInterceptBack : BackKeyDownPoint {

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}
