/*
 * Where a page config request comes from, passed to PageConfigLoader.load for its log line.
 */
package com.alibaba.dingtalk.flutterimpl.container.config;

public enum PageConfigFetchSource {
    FETCH_FROM_FRAGMENT_PAGE_CREATE
}
