/*
 * Declares the asynchronous open-API operations used by the runtime: message acknowledgement, JS
 * API method lookups, code-based authorization, an org token, and string encryption helpers. Every
 * method returns nothing and reports its outcome only through the trailing DataCallback, so
 * callers must wait for onDataReceived or onException. OapiAPIImpl fulfils these calls by
 * forwarding them to OAPIIService.
 */
package com.alibaba.lightapp.runtime.rpc;

import java.util.List;

import taurus.DataCallback;

public interface OapiAPI {

    public void messageActionACK(Long messageId, String corpId, DataCallback<String> listener);

    /**
     * The JS API lookups take a list of method ids and answer with a List<Long>. The variants
     * differ only in which identifying fields they send: agent id, client type and version, an int
     * or Integer type, or an app id.
     */
    public void getJSAPIMethods(String corpId, Long agentId, String userId, String deviceId,
                                String platform, List<Long> methodIds,
                                DataCallback<List<Long>> listener);

    public void getJSAPIMethodsWithAgentId(String corpId, String userId,
                                           Long agentId, String deviceId, String clientType,
                                           String version, List<Long> methodIds,
                                           DataCallback<List<Long>> listener);

    public void getJSAPIMethodsWithAgentIdAndType(String corpId, String userId,
                                                  Long agentId, String deviceId,
                                                  String clientType, String version,
                                                  List<Long> methodIds, int type,
                                                  DataCallback<List<Long>> listener);

    public void getJSAPIMethodsBySafeApp(Long appId, String corpId, String userId,
                                         List<Long> methodIds, Integer type, DataCallback<List<Long>> listener);

    /**
     * Each authorize variant yields one String through the callback. In authorizeCode, appId is a
     * primitive long, so it cannot be null.
     */
    public void authorize(String corpId, String code, DataCallback<String> listener);

    public void authorize4MicroappWithMiniApp(String corpId, String code,
                                              DataCallback<String> listener);

    public void authorizeCode(String corpId, String code, long appId,
                              DataCallback<String> listener);

    public void authorizeExt(String corpId, String code, DataCallback<String> listener);

    public void authorize302(String url, DataCallback<String> listener);

    public void getCidTokenForOrg(String corpId, String orgId, DataCallback<String> listener);

    /**
     * getEncryptedData and getDecryptedData form a pair keyed by userId, each taking one String
     * and returning one String.
     */
    public void getEncryptedData(String userId, String data, DataCallback<String> listener);

    public void getDecryptedData(String userId, String encryptedData,
                                 DataCallback<String> listener);

    public void getPermanentEncryptedCid(String clientId, String userId,
                                         DataCallback<String> listener);
}
