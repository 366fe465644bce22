/*
 * The policy the health module follows when a barrier (a guarded wait) times out.
 */
package com.alibaba.doraemon.health;

public interface BarrierPolicy {
}
