/*
 * A service that the router hands out by type (Router.getProvider). The router calls init once,
 * with the application context, right after it creates the provider.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
