/*
 * Receives requests to join a conference together with their call type, and join errors as string
 * codes.
 */
package taurus;

import com.alibaba.android.mozisdk.request.JoinConfRequest;

/**
 * 处理加入会议的请求。
 *
 */
public interface JoinRequestHandler {

    void onJoinRequest(JoinConfRequest request, String callType);

    /**
     * On Join error.
     */
    void onJoinError(String errCode);

}
