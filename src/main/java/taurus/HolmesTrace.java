/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "holmesTraceImpl": the
 * Holmes trace. No code in the tree calls a member of it yet, so it declares none; HolmesTraceImpl
 * is the form the registry builds.
 */
package taurus;

public interface HolmesTrace {
}
