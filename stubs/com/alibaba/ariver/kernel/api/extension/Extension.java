/*
 * Stand-in for the Ariver kernel's Extension (outside mini-app container SDK): the base of every extension
 * that the extension manager creates and finalizes.
 */
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    void onInitialized();

    void onFinalized();
}
