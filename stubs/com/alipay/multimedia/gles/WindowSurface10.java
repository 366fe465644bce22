/*
 * Stand-in for WindowSurface10 of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.multimedia.gles;

import android.graphics.SurfaceTexture;

public class WindowSurface10 {
    public void makeCurrent() {
    }

    public void release() {
    }

    public WindowSurface10(EglCore10 eglCore10, SurfaceTexture surfaceTexture) {
    }
}
