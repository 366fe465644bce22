/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "actionText": a text
 * action row configured through its "action" dependency. No code in the tree calls a member of it
 * yet, so it declares none; ActionTextImpl is the form the registry builds.
 */
package taurus;

public interface ActionText<T> {
}
