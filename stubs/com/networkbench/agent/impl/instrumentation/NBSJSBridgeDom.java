/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the object page scripts reach as "nbsDOMChanged".
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSJSBridgeDom {
}
