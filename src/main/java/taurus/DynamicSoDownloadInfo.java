/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo": the download info of a
 * dynamically loaded native library (dependencies "url", "size" and "hash"). No code in the tree
 * calls a member of it yet, so it declares none; DynamicSoDownloadInfoImpl is the form the registry
 * builds.
 */
package taurus;

public interface DynamicSoDownloadInfo {
}
