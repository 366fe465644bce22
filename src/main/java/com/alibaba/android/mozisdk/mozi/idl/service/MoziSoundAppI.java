/*
 * Declares asynchronous sound calls: getSoundModel takes a plain String instead of a request model
 * and yields a MoziSoundModel, while queryVisibleSounds takes only the callback.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundResultModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

@AppName("DD")
public interface MoziSoundAppI extends IdlService {
    void getSoundModel(String soundId, ResultCallback<MoziSoundModel> resultCallback);

    void queryVisibleSounds(ResultCallback<MoziSoundResultModel> resultCallback);
}
