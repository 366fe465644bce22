/*
 * Implements OapiAPI by forwarding each call, argument for argument, to the remote OAPIIService
 * proxy from ServiceFactory. The LoadCallback reply is mapped onto the DataCallback: success
 * passes the result unchanged, while failure passes the code and message and drops the Throwable.
 * The class has no fields, so calls are independent. authorize4MicroappWithMiniApp, authorizeExt
 * and getPermanentEncryptedCid check the listener for null. The other methods call it directly and
 * so need a non-null one.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.lightapp.runtime.idl.OAPIIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

import taurus.DataCallback;
import taurus.LoadCallback;

public class OapiAPIImpl implements OapiAPI {
    @Override
    public void messageActionACK(Long messageId, String corpId, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.messageActionACK(messageId, corpId, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getJSAPIMethods(String corpId, Long agentId, String userId, String deviceId, String platform, List<Long> methodIds,
                                final DataCallback<List<Long>> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getJSAPIMethods(corpId, agentId, userId, deviceId, platform, methodIds, new LoadCallback<List<Long>>() {
            @Override
            public void onLoadSuccess(List<Long> iRet) {
                listener.onDataReceived(iRet);
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getJSAPIMethodsBySafeApp(Long appId, String corpId, String userId,
                                         List<Long> methodIds, Integer type, final DataCallback<List<Long>> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getJSAPIMethodsBySafeApp(appId,corpId,userId,methodIds, type,new LoadCallback<List<Long>>() {
            @Override
            public void onLoadSuccess(List<Long> iRet) {
                listener.onDataReceived(iRet);
    }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getJSAPIMethodsWithAgentId(String corpId, String userId, Long agentId, String deviceId,
                                           String platform, String version, List<Long> methodIds, final DataCallback<List<Long>> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getJSAPIMethodsWithAgentId(corpId, userId, agentId, deviceId, platform, version, methodIds, new LoadCallback<List<Long>>() {
            @Override
            public void onLoadSuccess(List<Long> iRet) {
                listener.onDataReceived(iRet);
        }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getJSAPIMethodsWithAgentIdAndType(String corpId, String userId, Long agentId, String deviceId,
                                                  String platform, String version, List<Long> methodIds, int type, final DataCallback<List<Long>> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getJSAPIMethodsWithAgentIdAndType(corpId, userId, agentId, deviceId, platform, version, methodIds, type, new LoadCallback<List<Long>>() {
            @Override
            public void onLoadSuccess(List<Long> iRet) {
                listener.onDataReceived(iRet);
    }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void authorize(String corpId, String code, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.authorize(corpId, code, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
        }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void authorize4MicroappWithMiniApp(String corpId, String code, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.authorize4MicroappWithMiniApp(corpId, code, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
                }
    }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }

    @Override
    public void authorizeCode(String corpId, String code, long appId, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.authorizeCode(corpId, code, appId, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
        }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void authorizeExt(String corpId, String code, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.authorizeExt(corpId, code, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
                }
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
    });
    }

    @Override
    public void authorize302(String url, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.authorize302(url, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getCidTokenForOrg(String corpId, String orgId, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getCidTokenForOrg(corpId, orgId, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
        }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getEncryptedData(String userId, String data, final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getEncryptedData(userId, data, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
        }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getDecryptedData(String userId, String encryptedData,
                                 final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getDecryptedData(userId, encryptedData, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                listener.onDataReceived(iRet);
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                listener.onException(s, s2);
            }
        });
    }

    @Override
    public void getPermanentEncryptedCid(String clientId, String userId,
                                         final DataCallback<String> listener) {
        OAPIIService ser = ServiceFactory.get(OAPIIService.class);
        ser.getPermanentEncryptedCid(clientId, userId, new LoadCallback<String>() {
            @Override
            public void onLoadSuccess(String iRet) {
                if (listener != null) {
                    listener.onDataReceived(iRet);
                }
            }

            @Override
            public void onException(String s, String s2, Throwable throwable) {
                if (listener != null) {
                    listener.onException(s, s2);
                }
            }
        });
    }
}
