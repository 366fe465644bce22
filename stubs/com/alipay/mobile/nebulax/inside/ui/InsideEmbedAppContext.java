/*
 * Stand-in for the Nebula-X InsideEmbedAppContext (outside mini-app container SDK): the context of an app
 * embedded in a host fragment, with the manager of its page fragments.
 */
package com.alipay.mobile.nebulax.inside.ui;

import android.content.Context;

import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.fragment.RVFragmentManager;

public class InsideEmbedAppContext extends AppContext {
    private final RVFragmentManager fragmentManager = new RVFragmentManager();

    public InsideEmbedAppContext(Context context) {
        super(context);
    }

    public RVFragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
