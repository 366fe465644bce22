/*
 * Server interface of the oral (spoken language) evaluation: init opens an evaluation session for a
 * reference text, frag uploads the recorded audio fragment by fragment. The score arrives later
 * through sync as an OralEvaluationResult.
 */
package com.alibaba.android.dingtalkbase.oral.service;

import com.alibaba.android.dingtalkbase.oral.model.FragOralRequest;
import com.alibaba.android.dingtalkbase.oral.model.InitOralRequest;
import com.alibaba.android.dingtalkbase.oral.model.InitOralResponse;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface OralEvaluationService extends IdlService {

    void init(InitOralRequest request, ResultCallback13<InitOralResponse> callback);

    void frag(FragOralRequest request, ResultCallback13<Void> callback);
}
