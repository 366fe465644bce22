/*
 * Takes the native gaea long-link engine's trace events (GaeaLwp.setTraceService). The native
 * engine that would call it is not part of this build, so it declares no callbacks yet.
 */
package com.dingtalk.gaea.jni;

public abstract class GaeaTraceInterface {
}
