/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "json": the JSON
 * widget plug-in. No code in the tree calls a member of it yet, so it declares none;
 * JsonPluginImpl is the form the registry builds.
 */
package taurus;

public interface JsonPlugin {
}
