/*
 * The server's face service over the long link, reached through the RPC ServiceFactory: register
 * a face picture for the education scenario.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.LwpRegisterEduFaceRequest;
import com.alibaba.lightapp.runtime.idl.model.Result;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface LwpFaceFacadeI extends IdlService {

    void registerEduFace(LwpRegisterEduFaceRequest request, ResultCallback13<Result> callback);
}
