/*
 * Presenter of the ding type picker: it has no data of its own; the view binds the types it is
 * given and sends the chosen type up the component's event chain through this presenter.
 */
package com.alibaba.taurus.android.ding.components.crateding;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

public class DingTypeSelectComponentPresenter extends BaseComponentPresenter<DingTypeSelectComponentView> {
}
