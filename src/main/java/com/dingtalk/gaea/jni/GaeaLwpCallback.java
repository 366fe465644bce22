/*
 * Hears from the native gaea long-link engine after GaeaLwp.init. The native engine that would
 * call it is not part of this build, so it declares no callbacks yet.
 */
package com.dingtalk.gaea.jni;

public abstract class GaeaLwpCallback {
}
