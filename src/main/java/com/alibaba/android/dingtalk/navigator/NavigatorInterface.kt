/*
 * Declares the navigation operations that a runtime-registered implementation provides: opening
 * file, home and web-view pages, and routing URIs to native or in-app screens. Callers get the
 * implementation from getInterfaceImpl. That method looks the service up in the ServiceLocator by
 * this class.
 */
package com.alibaba.android.dingtalk.navigator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import taurus.BaseRuntimeInterface
import taurus.ServiceLocator

abstract class NavigatorInterface : BaseRuntimeInterface() {

  abstract var homeActivitySchemeUri: String

  abstract fun nav2FilePage(activity: Activity, pkgName: String, targetAction: String, maxSelection: Int)

  abstract fun nav2HomePage(context: Activity, extras: Bundle)

  abstract fun nav2WebViewPage(activity: Activity, bundle: Bundle)

  abstract fun navigateFromUrlInternally(activity: Activity, uri: Uri, bundle: Bundle)

  abstract fun setHomeActivityName(activityName: String)

  abstract fun navigateToNativeFromUrlIfMatch(activity: Activity, uri: Uri, intent: Intent): Boolean

  abstract fun navigateFromUrl(activity: Activity, uri: Uri, intent: Intent): Int

  companion object {

    @JvmStatic
    fun getInterfaceImpl(): NavigatorInterface {
      // The cast makes a null or wrongly typed service fail here at the call site, not later.
      return ServiceLocator.getInstance().getService(NavigatorInterface::class.java) as NavigatorInterface
    }
  }
}
