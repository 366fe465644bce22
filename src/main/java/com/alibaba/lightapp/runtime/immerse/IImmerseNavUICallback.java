/*
 * Told by the navigation bar of an immersive (panel) container when the user closes, minimizes or
 * maximizes the panel.
 */
package com.alibaba.lightapp.runtime.immerse;

public interface IImmerseNavUICallback {
    void onClose();

    void onMinimize();

    void onMaximize();
}
