/*
 * Declares the IDL RPC that copies media IDs; the MediaCopyResponse is delivered asynchronously
 * through the callback.
 */
package com.alibaba.wukong.mediacopy.client;

import com.alibaba.wukong.mediacopy.models.MediaCopyRequest;
import com.alibaba.wukong.mediacopy.models.MediaCopyResponse;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface MediaService extends IdlService {

    void copyMediaId(MediaCopyRequest request, ResultCallback13<MediaCopyResponse> callback);

}
