package taurus;

import com.alibaba.msgaudit.AuditRpcListener;

/**
 * 请求发送服务（也可理解为RPC服务）
 */
public interface AuditRpcSender {
    /**
     * 发送请求
     *
     * @param requestByte 请求数据
     * @param listener    请求结果回调服务
     */
    void send(byte[] requestByte, AuditRpcListener listener);
}
