/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "actionView": a view
 * action row configured through its "action" dependency. No code in the tree calls a member of it
 * yet, so it declares none; ActionViewImpl is the form the registry builds.
 */
package taurus;

public interface ActionView<T> {
}
