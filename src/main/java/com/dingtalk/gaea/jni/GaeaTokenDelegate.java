/*
 * Hands the native gaea long-link engine the sign-in token it asks for (GaeaLwp.setTokenService).
 * The native engine that would call it is not part of this build, so it declares no callbacks yet.
 */
package com.dingtalk.gaea.jni;

public abstract class GaeaTokenDelegate {
}
