/*
 * The kinds of result a search screen can be opened on (SearchService.launchSearchWithCategory):
 * staff, groups, organizations and apps, the kinds SearchService queries.
 */
package com.alibaba.taurus.constant;

public enum SearchCategoryType {
    STAFF,
    GROUP,
    ORGANIZATION,
    APP
}
