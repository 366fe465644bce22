/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "dso": the dynamically
 * loaded native libraries ("dso"). No code in the tree calls a member of it yet, so it declares
 * none; DynamicSoImpl is the form the registry builds.
 */
package taurus;

public interface DynamicSo {
}
