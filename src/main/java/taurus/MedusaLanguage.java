/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "com.alibaba.dingtalk.dingtalkframework.widget.medusa.MedusaLanguage": one Medusa language
 * (dependencies "code" and "title"). No code in the tree calls a member of it yet, so it declares
 * none; MedusaLanguageImpl is the form the registry builds.
 */
package taurus;

public interface MedusaLanguage {
}
