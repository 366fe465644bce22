/*
 * Stand-in for the class the bundle framework generates for the APM agent's bundle
 * (com.networkbench, outside code that no registry serves): the registered "getApplications"
 * extension is this subclass of MainBundle, which the generated $$Impl extends in turn.
 */
package com.networkbench.bundle;

public class MainBundle__GENERATE extends MainBundle {
}
