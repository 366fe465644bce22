/*
 * Business-level JS API permissions of mini apps, beside the per-app permission files that
 * MiniAppApiManagerImpl keeps. MiniAppApiManagerImpl creates one; no file of the tree asks it anything yet
 * (its checks answer from the permission files alone), so it holds nothing.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

public class MiniApiBizPermissionManager {
}
