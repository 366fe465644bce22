/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "prototype_translate":
 * the translate prototype. No code in the tree calls a member of it yet, so it declares none;
 * TranslatePrototypeImpl is the form the registry builds.
 */
package taurus;

public interface TranslatePrototype {
}
