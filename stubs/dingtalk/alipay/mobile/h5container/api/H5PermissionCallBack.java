/*
 * Stand-in for the Nebula H5PermissionCallBack (outside web container SDK): told whether a permission was given.
 */
package dingtalk.alipay.mobile.h5container.api;

public interface H5PermissionCallBack {
    void onPermissionResult(boolean granted);
}
