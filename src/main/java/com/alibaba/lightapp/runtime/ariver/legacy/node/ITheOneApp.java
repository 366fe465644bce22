/*
 * A mini app (Ariver App) that belongs to an embedded TheOneAppInstance; the JS API bridges take
 * that instance's plugin manager when the page's activity has none.
 */
package com.alibaba.lightapp.runtime.ariver.legacy.node;

import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;

public interface ITheOneApp {

    TheOneAppInstance getAppInstance();
}
