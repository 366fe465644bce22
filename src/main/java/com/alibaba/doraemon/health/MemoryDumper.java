/*
 * Writes a memory dump when the health module's memory tracking asks for one.
 */
package com.alibaba.doraemon.health;

public interface MemoryDumper {
}
