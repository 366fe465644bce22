/*
 * A strategy's acquire returns null to let a JS API request through, or a result that says whether
 * to stop and what payload to return.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiRequest;

public interface IFlowControlStrategy {

    class FlowControlResult {
        // 流控时 是否要停止,不继续往后面传
        public boolean stopRequest;
        public byte[] payload;
    }

    FlowControlResult acquire(JsApiRequest request);
}
