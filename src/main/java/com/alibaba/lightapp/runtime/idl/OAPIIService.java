/*
 * The open-API (OAPI) service of the server, reached through the RPC ServiceFactory: JS API
 * permission lists for an agent or safe app, authorization codes for micro apps, message action
 * acknowledgements and data encryption for a user.
 */
package com.alibaba.lightapp.runtime.idl;

import java.util.List;

import taurus.IdlService;
import taurus.LoadCallback;

public interface OAPIIService extends IdlService {

    void messageActionACK(Long messageId, String corpId, LoadCallback<String> callback);

    void getJSAPIMethods(String corpId, Long agentId, String userId, String deviceId, String platform, List<Long> methodIds, LoadCallback<List<Long>> callback);

    void getJSAPIMethodsBySafeApp(Long appId, String corpId, String userId, List<Long> methodIds, Integer type, LoadCallback<List<Long>> callback);

    void getJSAPIMethodsWithAgentId(String corpId, String userId, Long agentId, String deviceId, String platform, String version, List<Long> methodIds, LoadCallback<List<Long>> callback);

    void getJSAPIMethodsWithAgentIdAndType(String corpId, String userId, Long agentId, String deviceId, String platform, String version, List<Long> methodIds, int type, LoadCallback<List<Long>> callback);

    void authorize(String corpId, String code, LoadCallback<String> callback);

    void authorize4MicroappWithMiniApp(String corpId, String code, LoadCallback<String> callback);

    void authorizeCode(String corpId, String code, long appId, LoadCallback<String> callback);

    void authorizeExt(String corpId, String code, LoadCallback<String> callback);

    void authorize302(String url, LoadCallback<String> callback);

    void getCidTokenForOrg(String corpId, String orgId, LoadCallback<String> callback);

    void getEncryptedData(String userId, String data, LoadCallback<String> callback);

    void getDecryptedData(String userId, String encryptedData, LoadCallback<String> callback);

    void getPermanentEncryptedCid(String clientId, String userId, LoadCallback<String> callback);
}
