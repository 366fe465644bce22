/*
 * The page-less JS API caller of business preloads: the same caller as
 * com.alibaba.lightapp.runtime.MockH5JsapiCaller (preload mock requests through its own plugin
 * manager), used by callers that make one per call.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.mock;

public class MockH5JsapiCaller extends com.alibaba.lightapp.runtime.MockH5JsapiCaller {

    public interface ICallback extends com.alibaba.lightapp.runtime.MockH5JsapiCaller.ICallback {
    }
}
