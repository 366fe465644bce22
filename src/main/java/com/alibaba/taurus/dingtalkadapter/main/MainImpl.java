/*
 * The main module's adapter, which the registry (ServiceRegistry3) keeps, as its own lookup type,
 * under the key "module_main_impl". No code in the tree calls a member of it yet, so it declares
 * none.
 */
package com.alibaba.taurus.dingtalkadapter.main;

public class MainImpl {
}
