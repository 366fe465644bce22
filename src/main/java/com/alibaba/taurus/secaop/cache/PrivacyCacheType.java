/*
 * Where a privacy-API result is cached (PrivacyCacheManager): in memory for this process, or on
 * disk so that it outlives the process.
 */
package com.alibaba.taurus.secaop.cache;

public enum PrivacyCacheType {
    MEMORY,
    PERMANENT_DISK
}
