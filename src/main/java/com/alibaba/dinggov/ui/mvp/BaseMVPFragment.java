/*
 * Base of the fragments that are the view of a presenter (model-view-presenter); P is the
 * presenter type the page works with.
 */
package com.alibaba.dinggov.ui.mvp;

import com.alibaba.dinggov.ui.BaseFragment;

import taurus.Presenter;

public abstract class BaseMVPFragment<P extends Presenter> extends BaseFragment {
}
