/*
 * Implements the WebService plugin by handing a URL to the TaurusWebContainer found through
 * ServiceLocator. When no container is registered, both methods do nothing after their argument
 * checks.
 */
package com.alibaba.taurus.web.core.exclusive;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.openapi.web.service.WebService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.AppContext;
import taurus.AppUtils2;
import taurus.ServiceLocator;
import taurus.TaurusWebContainer;

@RegisterPlugin(value = "taurus_web_service_impl")
public class ExternalWebServiceImpl implements WebService {

  @Override
  @Deprecated
  public void startUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("url is empty.");
    }

    // The single-argument form is refused whenever this AppUtils check on the application context
    // returns true, so callers there must use the Activity overload.
    if (AppUtils2.isInDingTalk(AppContext.getContext())) {
      throw new RuntimeException("This method is deprecated, please invoke startUrl"
          + "(@NonNull Activity activity, @NonNull String url).");
    }

    /* Taurus web 容器 */
    TaurusWebContainer webContainer = null;
    if ((webContainer = ServiceLocator.getService(TaurusWebContainer.class)) != null) {
      webContainer.replaceUrl(url);
    }
  }


  @Override
  public void startUrl(Activity activity, String url) {
    // Arguments are checked before the container lookup, so a bad call fails even when no
    // container exists.
    if (activity == null || TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("activity is null or url is empty.");
    }

    /* Taurus web 容器 */
    TaurusWebContainer webContainer = null;
    if ((webContainer = ServiceLocator.getService(TaurusWebContainer.class)) != null) {
      webContainer.replacePage(activity, url);
    }
  }

}
