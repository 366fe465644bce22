/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "vipMonitorUTImpl":
 * the VIP monitor's UT form. No code in the tree calls a member of it yet, so it declares none;
 * VipMonitorUTImpl is the form the registry builds.
 */
package taurus;

public interface VipMonitorUT {
}
