/*
 * One module that can be added to the navigator, as NavigatorApi.fetchAddableNavigators pages
 * them. Nothing in the app reads its content yet.
 */
package com.alibaba.taurus.navigator.bean

class NavigatorAddModular
