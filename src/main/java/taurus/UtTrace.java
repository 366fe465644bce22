/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "utTraceImpl": the UT
 * trace. No code in the tree calls a member of it yet, so it declares none; UtTraceImpl is the
 * form the registry builds.
 */
package taurus;

public interface UtTrace {
}
