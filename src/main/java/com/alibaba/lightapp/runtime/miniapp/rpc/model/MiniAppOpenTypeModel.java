/*
 * How a micro app of an organisation is opened (as a web page or as a mini app), kept locally:
 * the mini app id and the organisation agent answer of the server.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

public class MiniAppOpenTypeModel {
    public String miniAppId;
    public OrgAgentModel orgAgentModel;

    @Override
    public String toString() {
        return "MiniAppOpenTypeModel{miniAppId=" + miniAppId + ", orgAgentModel=" + orgAgentModel + "}";
    }
}
