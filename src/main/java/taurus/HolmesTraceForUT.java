/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "holmesTraceForUTImpl":
 * the Holmes trace that goes to user tracking. No code in the tree calls a member of it yet, so it
 * declares none; HolmesTraceForUTImpl is the form the registry builds.
 */
package taurus;

public interface HolmesTraceForUT {
}
