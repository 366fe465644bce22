/*
 * Decides for one extension bundle whether it may use a permission it names (true: allowed).
 * BundlePermissionHandler answers from the bundle's declared and granted permissions.
 */
package com.alibaba.android.dingtalk.extension.service;

public interface PermissionHandler {

    boolean checkPermission(String permission);
}
