/*
 * What the buttons of an immersive navigation bar do to the page behind it: go back, close it,
 * and minimise it to or restore it from a floating window.
 */
package com.alibaba.lightapp.runtime.immerse;

public interface IImmerseNavController {

    void doBack();

    void doClose();

    void doMinimize();

    void doMaximize();
}
