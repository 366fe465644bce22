/*
 * The network-scheduling (aladdin) service handle that GaeaConfig passes to the native gaea
 * engine. The native engine that would call it is not part of this build, so it declares no
 * callbacks yet.
 */
package com.dingtalk.gaea.jni;

public abstract class GaeaAladdinService {
}
