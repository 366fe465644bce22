/*
 * Answer of the addable-navigation list call (NavigatorRepository2.fetchAppList, path
 * /govWork/V2/navigation/app/list.json). Nothing in the app reads its content yet; the page that
 * lists addable modules (NavigatorAddModularActivity) is not in the tree.
 */
package com.alibaba.taurus.navigator.bean

class NavigationListResponse
