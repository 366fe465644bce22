/*
 * Hears the rows of a mini-app list read from the local copy, shown before the server answers.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import com.alibaba.lightapp.runtime.model.MiniAppListItemModel;

import java.util.List;

public interface IMiniAppListLocalDataChangeListener {

    void onLocalDataChanged(List<MiniAppListItemModel> items);
}
