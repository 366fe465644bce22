/*
 * What a page host's side drawer offers the ui.drawer plugin: set it up and reconfigure it from a
 * Drawer.Config, open and close it (answering whether the state changed), and allow or block the
 * swipe that opens it.
 */
package com.alibaba.lightapp.runtime.plugin.delegate;

import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.plugin.ui.Drawer;

public abstract class DrawerModel implements Component.DelegateModel {

    public abstract void init(Drawer.Config config);

    public abstract void config(Drawer.Config config);

    public abstract boolean open();

    public abstract boolean close();

    public abstract void enable();

    public abstract void disable();
}
