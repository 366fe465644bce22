/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "appMedusa": the app's
 * Medusa text source (dependencies "dataSource" and "defaultLanguage"). No code in the tree calls a
 * member of it yet, so it declares none; AppMedusaImpl is the form the registry builds.
 */
package taurus;

public interface AppMedusa {
}
