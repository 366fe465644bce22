/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "moduleMedusa": a
 * module's Medusa text source (dependency "value"). No code in the tree calls a member of it yet,
 * so it declares none; ModuleMedusaImpl is the form the registry builds.
 */
package taurus;

public interface ModuleMedusa {
}
