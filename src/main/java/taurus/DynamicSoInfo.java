/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo": one dynamically loaded native
 * library (dependency "name"). No code in the tree calls a member of it yet, so it declares none;
 * DynamicSoInfoImpl is the form the registry builds.
 */
package taurus;

public interface DynamicSoInfo {
}
