/*
 * The server's service for the attendance device (face box) mini app, reached through the RPC
 * ServiceFactory: send a templated message to a contact, and try out a device function.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.idl.model.DidoExperienceModel;
import com.alibaba.lightapp.runtime.idl.model.DidoMessageModel;
import com.alibaba.lightapp.runtime.idl.model.DidoResponseResult;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface DidoOpenIService extends IdlService {

    void sendMessageToContact(DidoMessageModel model, ResultCallback13<DidoResponseResult> callback);

    void experienceFunction(DidoExperienceModel model, ResultCallback13<DidoResponseResult> callback);
}
