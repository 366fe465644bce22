/*
 * Declares asynchronous calls that manage a live stream for a conference: create it, start and
 * stop it, add or remove a preview, query its info and license, and change its layout or settings.
 * Every method takes a request model from the live models package and hands a matching result
 * model to the ResultCallback. Nothing is returned directly, so results must be read inside the
 * callback.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLivePreviewRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLivePreviewResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLiveRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziCreateLiveResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveInfoRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveLicenseInfoRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziQueryLiveLicenseInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziRemoveLivePreviewRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziRemoveLivePreviewResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStartLiveRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStartLiveResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStopLiveRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziStopLiveResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveLayoutRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveLayoutResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveSettingRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziUpdateLiveSettingResultModel;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback;

/**
 * The alias MoziConfLiveAppI differs from the Java name, so search for that alias, not the type
 * name, when matching this interface to its remote name.
 */
@Alias("MoziConfLiveAppI")
@AppName("DD")
public interface MoziConfLiveService extends IdlService {
    void createLive(MoziCreateLiveRequestModel moziCreateLiveRequest, ResultCallback<MoziCreateLiveResultModel> resultCallback);

    /**
     * createLivePreview and removeLivePreview form a matching pair with separate request and
     * result types, as do startLive and stopLive.
     */
    void createLivePreview(MoziCreateLivePreviewRequestModel moziCreateLivePreviewRequest, ResultCallback<MoziCreateLivePreviewResultModel> resultCallback);

    void queryLiveInfo(MoziQueryLiveInfoRequestModel moziQueryLiveInfoRequest, ResultCallback<MoziQueryLiveInfoResultModel> resultCallback);

    void queryLiveLicenseInfo(MoziQueryLiveLicenseInfoRequestModel moziQueryLiveLicenseRequestModel, ResultCallback<MoziQueryLiveLicenseInfoResultModel> resultCallback);

    void removeLivePreview(MoziRemoveLivePreviewRequestModel moziRemoveLivePreviewRequest, ResultCallback<MoziRemoveLivePreviewResultModel> resultCallback);

    void startLive(MoziStartLiveRequestModel moziStartLiveRequest, ResultCallback<MoziStartLiveResultModel> resultCallback);

    void stopLive(MoziStopLiveRequestModel moziStopLiveRequest, ResultCallback<MoziStopLiveResultModel> resultCallback);

    /**
     * updateLiveLayout and updateLiveSetting take different request models, so changing the layout
     * and changing the settings are two separate calls, each with its own callback.
     */
    void updateLiveLayout(MoziUpdateLiveLayoutRequestModel moziUpdateLiveLayoutRequestModel, ResultCallback<MoziUpdateLiveLayoutResultModel> resultCallback);

    void updateLiveSetting(MoziUpdateLiveSettingRequestModel moziUpdateLiveSettingRequest, ResultCallback<MoziUpdateLiveSettingResultModel> resultCallback);
}
