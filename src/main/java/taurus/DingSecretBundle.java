/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "module_dingsecretBundle_impl": the Ding secret (encrypted chat) bundle, tag "dingsecret". No
 * code in the tree calls a member of it yet, so it declares none; DingSecretBundleImpl is the form
 * the registry builds.
 */
package taurus;

public interface DingSecretBundle {
}
