/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "vipMonitorImpl": the
 * VIP monitor. No code in the tree calls a member of it yet, so it declares none; VipMonitorImpl
 * is the form the registry builds.
 */
package taurus;

public interface VipMonitor {
}
