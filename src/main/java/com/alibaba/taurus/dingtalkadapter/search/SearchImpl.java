/*
 * The search module's adapter, which the registry (ServiceRegistry3) keeps, as its own lookup
 * type, under the key "module_search_impl": the search module interface (SearchInterface) as the
 * app implements it. It overrides nothing yet, so it answers as SearchInterface does.
 */
package com.alibaba.taurus.dingtalkadapter.search;

import com.alibaba.android.dingtalk.search.base.SearchInterface;

public class SearchImpl extends SearchInterface {
}
