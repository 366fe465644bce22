/*
 * The web service offered to extension bundles: open a url in the app's web container, from the
 * current page or from a given activity.
 */
package com.alibaba.android.dingtalk.openapi.web.service;

import android.app.Activity;

import com.alibaba.android.dingtalk.extension.service.IService;

public interface WebService extends IService {

    void startUrl(String url);

    void startUrl(Activity activity, String url);
}
