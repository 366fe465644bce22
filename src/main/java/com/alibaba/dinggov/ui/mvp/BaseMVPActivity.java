/*
 * Base of the activities that are the view of a presenter (model-view-presenter); P is the
 * presenter type the screen works with.
 */
package com.alibaba.dinggov.ui.mvp;

import com.alibaba.dinggov.ui.BaseActivity;

import taurus.Presenter;

public abstract class BaseMVPActivity<P extends Presenter> extends BaseActivity {
}
