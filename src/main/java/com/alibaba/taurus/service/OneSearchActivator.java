/*
 * Start-up activator of the one-search module (run by OneSearchInitTask in the main process): adds
 * the module's JS API ("getMainSearchKeyword", MainSearchKeywordProcessor: the keyword of the open
 * global search page) to the web container's ApiRegistry, once, and registers the module's
 * SearchService (SearchServiceImpl), which the global search page asks for its results.
 */
package com.alibaba.taurus.service;

import com.alibaba.taurus.SearchService;

import java.util.Map;

import taurus.ApiRegistry;
import taurus.MainSearchKeywordProcessor;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class OneSearchActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> args) {
        if (ApiRegistry.findService("getMainSearchKeyword") == null) {
            MainSearchKeywordProcessor api = new MainSearchKeywordProcessor();
            ApiRegistry.mergeApiMap(api);
            ApiRegistry.addService(api);
        }
        if (ServiceLocator2.getService(SearchService.class) == null) {
            ServiceLocator2.register(SearchService.class, new SearchServiceImpl());
        }
    }
}
