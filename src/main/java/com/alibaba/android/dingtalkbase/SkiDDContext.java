/*
 * The base of the app's global context objects (BaseAppContext), which hold what the whole app
 * shares: the user, locale, services and lifecycle reactions.
 */
package com.alibaba.android.dingtalkbase;

public abstract class SkiDDContext {
}
