/*
 * A task for sending a message over RPC. It parses a URI from the request config and builds an
 * RpcRequestCondition whose path is /r/MessageSend followed by that URI's path. The condition
 * carries the context extras as PACK data, its headers and a 5,000 ms timeout. It then waits on a
 * one-count latch for at most five seconds and returns the RpcResponse created at the start.
 */
package taurus;

import android.net.Uri;

import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MessageSendTask extends NetworkTask2 {
    private NetworkContext request;
    private RpcClient rpcService;
    /**
     * Used as the condition timeout, in milliseconds.
     */
    long timeoutMs = 5000;

    public MessageSendTask(RequestBundle requestBundle, RpcClient rpcClient) {
        super(requestBundle.getNetworkContext());
        this.request = requestBundle.getNetworkContext();
        this.rpcService = rpcClient;
        init();
    }

    @Override
    public NetworkResponse execute() throws Exception {
        RpcResponse response = new RpcResponse();
        CountDownLatch latch = new CountDownLatch(1);


        // Only the path of the request url is used. For example, a path /send gives
        // /r/MessageSend/send.
        Uri uri = Uri.parse(this.request.getRequestConfig().getUrl());

        new RpcRequestCondition.Builder()
                .setUri("/r/MessageSend" + uri.getPath())
                .setData((Object) request.getExtras())
                .setDataType(RpcDataType.PACK)
                .setHeaders(request.getRequestHeaders())
                .setTimeout(timeoutMs)
                .build();
        try {
           // The wait ends after five seconds at most. An interrupt restores the thread's
           // interrupt status and is rethrown.
           latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw e;
        }
        return response;
    }

    @Override
    protected void onPrepare() {

    }

}
