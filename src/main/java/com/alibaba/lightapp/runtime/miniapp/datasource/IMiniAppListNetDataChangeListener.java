/*
 * Hears a page of mini-app list rows fetched from the server; isFirstPage tells whether it
 * replaces the list or continues it.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import com.alibaba.lightapp.runtime.model.MiniAppListItemModel;

import java.util.List;

public interface IMiniAppListNetDataChangeListener {

    void onNetDataChanged(boolean isFirstPage, List<MiniAppListItemModel> items);
}
