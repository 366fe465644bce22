/*
 * The network diagnostic module's provider, found through the Router at
 * "/DiagnosisModule/settingItem": it hands out the settings item (a PopupItemProvider) that opens
 * the diagnosis, for the "diagnosis_setting_item" plug-in to show.
 */
package com.alibaba.taurus.networkdiagnostic.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ItemProvider extends IProvider {

    Object provideItem();
}
