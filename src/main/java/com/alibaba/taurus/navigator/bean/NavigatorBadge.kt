/*
 * The badge of one navigator app, as NavigatorApi.fetchBadges answers. Nothing in the app reads
 * its content yet.
 */
package com.alibaba.taurus.navigator.bean

class NavigatorBadge
