/*
 * Static helpers for two message-status RPCs: listing member read states and reporting a message
 * click. Each one rejects an empty or "0" message id on the calling thread. Otherwise it switches
 * to a background thread, finds the registered RpcClient, and sends a MessagePack request with a
 * five-second timeout. RPC results are passed back to the wukong Callback, with the numeric error
 * code turned into a string.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.im.rpc.model.MessageMemberStatus;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageRpcApi {

    private static final String TAG = "MessageRpc";

    public static void listMemberStatus(final String messageId, final Callback<List<MessageMemberStatus>> callback) {
        // A bad id is reported at once on the caller's thread with code "101002"; every other
        // result arrives on a thread chosen by the RPC client.
        if (TextUtils.isEmpty(messageId) || "0".equals(messageId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                RpcClient rpcClient = ServiceLocator2.getService(RpcClient.class);
                // If no RpcClient is registered, nothing is sent and the callback is never called.
                if (rpcClient != null) {
                    RpcRequestCondition rpcRequestCondition = new RpcRequestCondition.Builder()
                            .path("/r/MessageStatus/listMessageMemberStatus")
                            .requestBody(messageId)
                            .dataType(RpcDataType.PACK)
                            .timeoutMills(5 * 1000L)
                            .build();
                    // The response is decoded straight into an array and handed on as a fixed-size
                    // list view of that array.
                    rpcClient.invoke(rpcRequestCondition, MessageMemberStatus[].class, new RpcTypedCallback<MessageMemberStatus[]>() {
                        @Override
                        public void onError(String errorMsg, int errorCode) {
                            TaurusLog2.logError(TAG, "listMemberStatus rpcRequest error:  " + errorMsg);
                            if (callback != null) {
                                // The numeric code, as a string, goes in the first argument and
                                // the error message in the second.
                                callback.onException("" + errorCode, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(MessageMemberStatus[] messageMemberStatuses) {
                            TaurusLog2.logDebug(TAG, "listMemberStatus rpcRequest success");
                            // A null response is reported as an exception with an empty first
                            // argument.
                            if (messageMemberStatuses != null) {
                                if (callback != null) {
                                    callback.onSuccess(Arrays.asList(messageMemberStatuses));
                                }
                            } else if (callback != null) {
                                callback.onException("", "response is null");
                            }
                        }
                    });
                }
            }

        });
    }

    public static void clickMessage(final String messageId, final Callback<Void> callback) {
        if (TextUtils.isEmpty(messageId) || "0".equals(messageId)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR invalid messageId");
            }
            return;
        }
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                RpcClient rpcClient = ServiceLocator2.getService(RpcClient.class);
                if (rpcClient != null) {
                    List<String> request = new ArrayList<>();
                    // The list holds exactly one element, the message id.
                    request.add(messageId + "");
                    RpcRequestCondition rpcRequestCondition = new RpcRequestCondition.Builder()
                            .path("/r/MessageStatus/click")
                            .requestBody(request)
                            .dataType(RpcDataType.PACK)
                            .timeoutMills(5 * 1000L)
                            .build();
                    // The response is decoded to Void.class, and whatever comes back is passed on
                    // as is.
                    rpcClient.invoke(rpcRequestCondition, Void.class, new RpcTypedCallback<Void>() {
                        @Override
                        public void onError(String errorMsg, int errorCode) {
                            TaurusLog2.logError(TAG, "message click rpcRequest error:" + errorMsg);
                            if (callback != null) {
                                callback.onException("" + errorCode, errorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(Void response) {
                            TaurusLog2.logDebug(TAG, "message click rpcRequest success");
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                }
            }

        });
    }
}
