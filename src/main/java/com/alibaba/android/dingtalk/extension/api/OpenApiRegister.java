/*
 * Hands the open API manager the API modules of one business part; the manager collects them
 * from every registered register.
 */
package com.alibaba.android.dingtalk.extension.api;

import java.util.List;

public interface OpenApiRegister {

    List<OpenApiModule> getOpenApis();
}
