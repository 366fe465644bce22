/*
 * Stand-in for the maker's APM SDK (performance monitoring, served by no registry here): a
 * listener the app registers with its APM delegate; the stand-in APM reports nothing to it.
 */
package com.taobao.application.common;

public interface IAppLaunchListener {
}
