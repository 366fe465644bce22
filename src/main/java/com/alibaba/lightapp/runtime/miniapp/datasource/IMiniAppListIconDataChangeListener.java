/*
 * Hears the icons (logo urls) of a mini-app list once they have been fetched from the server.
 */
package com.alibaba.lightapp.runtime.miniapp.datasource;

import java.util.List;

public interface IMiniAppListIconDataChangeListener {

    void onIconListDataChanged(List<String> iconUrls);
}
