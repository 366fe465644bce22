/*
 * Records the timing, target and result of one network call, identified by the rpcId given at
 * construction. Callers fill the public fields directly, and print sends the toString summary to
 * NetLogger under the tag network_record.
 */
package com.alibaba.dinggov.taurus.network.fulllink;

import taurus.NetLogger;

/**
 * 网络链路追踪
 */
public class FullLinkNode {

    public String rpcId;                //节点Id
    public long startRequestTime;       //请求被发起且被传给网络底层的时间点
    public long oneWayTime;             //端上请求总时间
    public long waitTime;               //执行时间
    public String url;                  //请求Url
    public boolean isReqSync;           //是否为同步请求

    public String threadName;           //发起线程
    public int requestTimes;            //请求次数
    public String errorCode;
    public String errorMsg;
    public String requestId;

    public FullLinkNode(String rpcId) {
        this.rpcId = rpcId;
    }

    /**
     * Writes space-separated key=value pairs with string fields quoted, so an unset url shows as
     * url='null'.
     */
    @Override
    public String toString() {
        return "rpcId='" + rpcId + '\'' +
                " startRequestTime=" + startRequestTime +
                " oneWayTime=" + oneWayTime +
                " waitTime=" + waitTime +
                " url='" + url + '\'' +
                " isReqSync=" + isReqSync +
                " threadName='" + threadName + '\'' +
                " requestTimes=" + requestTimes +
                " errorCode='" + errorCode + '\'' +
                " errorMsg='" + errorMsg + '\'' +
                " requestId='" + requestId + '\'';
    }

    //打印网络链路
    public void print() {
        NetLogger.log("network_record", this.toString());
    }
}
