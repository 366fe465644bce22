/*
 * A page container that hands out the models of its delegates (nav, tab, navigation bar, drawer)
 * by model class, so that plugins and pages can drive them; null when it has no such model.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import com.alibaba.lightapp.runtime.Component;

public interface DelegateProvider {
    Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> modelClass);
}
