/*
 * Declares the asynchronous remote calls for document work beside meetings: upload and access
 * information for temporary resources, document links, lightning sharing with its document list,
 * recent documents, and a flash-sharing session. Every method returns void and passes its reply to
 * the ResultCallback13 given last, typed with the matching VO class. The interface holds no state
 * and enforces no call order, so any sequence among the flash-sharing steps rests with callers and
 * the remote side.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.alibaba.android.mozisdk.mozi.idl.models.DentryUrlParamV3;
import com.alibaba.android.mozisdk.mozi.idl.models.DentryUrlVOV3;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingCompeteParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingCompeteVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFallbackParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFallbackVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFinishParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingFinishVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingForceFollowParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingForceFollowVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingJoinParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingJoinVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingOpenParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingOpenVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingPreCheckParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingPreCheckVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingRestartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingRestartVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingSendOperationParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingSendOperationVO;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingStartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingStartVO;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareDocListParam;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareDocListVO;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareStartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareStartVO;
import com.alibaba.android.mozisdk.mozi.idl.models.RecentDocGetParam;
import com.alibaba.android.mozisdk.mozi.idl.models.RecentDocGetVO;
import com.alibaba.android.mozisdk.mozi.idl.models.TmpResAccessInfoVOSR;
import com.alibaba.android.mozisdk.mozi.idl.models.TmpResUploadInfoVOSR;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

/**
 * Carries only the AppName tag and no Alias annotation, unlike the two conference services, which
 * each set one.
 */
@AppName("DD")
public interface DingTalkDocPortalIService extends IdlService {
    /**
     * Takes two bare strings, a resource type and a file name, instead of a request model; the
     * reply arrives as TmpResUploadInfoVOSR.
     */
    void getTmpResUploadInfo(String resourceType, String fileName, ResultCallback13<TmpResUploadInfoVOSR> tmpResUploadInfoVOSRResultCallback13);

    /**
     * Is keyed only by a resource id string, and its reply type TmpResAccessInfoVOSR is separate
     * from the upload reply type.
     */
    void getTmpResAccessInfo(String resourceId, ResultCallback13<TmpResAccessInfoVOSR> tmpResAccessInfoVOSRResultCallback13);

    /**
     * The V3 suffix appears on both the param and the VO type, so a caller pairs DentryUrlParamV3
     * with DentryUrlVOV3 in the same call.
     */
    void generateDentryUrlV3(DentryUrlParamV3 dentryUrlParamV3, ResultCallback13<DentryUrlVOV3> dentryUrlVOV3ResultCallback13);

    /**
     * Starts a lightning share from a LightningShareStartParam; its reply type is unrelated to the
     * flash-sharing VO classes below.
     */
    void beginLightningShare(LightningShareStartParam shareStartParam, ResultCallback13<LightningShareStartVO> lightningShareStartVOResultCallback13);

    /**
     * This call and getRecentDocList both name their argument listParam but take different model
     * types, so one request object cannot serve both.
     */
    void getLightningShareDocList(LightningShareDocListParam listParam, ResultCallback13<LightningShareDocListVO> lightningShareDocListVOResultCallback13);

    void getRecentDocList(RecentDocGetParam listParam, ResultCallback13<RecentDocGetVO> recentDocGetVOResultCallback13);

    /**
     * Flash Sharing
     */
    void getFlashSharingAdminConfig(FlashSharingPreCheckParam preCheckParam, ResultCallback13<FlashSharingPreCheckVO> flashSharingPreCheckVOResultCallback13);
    /**
     * Fallback, open, compete, start, join, send-operation, force-follow, restart and finish each
     * take their own Param class and reply with the same-named VO, one pair per step. The
     * admin-config query above instead takes the pre-check param and VO types.
     */
    void fallbackFlashSharingContent(FlashSharingFallbackParam fallbackParam, ResultCallback13<FlashSharingFallbackVO> fallbackVOResultCallback13);
    void openFlashSharingContent(FlashSharingOpenParam openParam, ResultCallback13<FlashSharingOpenVO> openVOResultCallback13);
    void competeFlashSharing(FlashSharingCompeteParam competeParam, ResultCallback13<FlashSharingCompeteVO> competeVOResultCallback13);
    void startFlashSharing(FlashSharingStartParam startParam, ResultCallback13<FlashSharingStartVO> startVOResultCallback13);
    void joinFlashSharing(FlashSharingJoinParam joinParam, ResultCallback13<FlashSharingJoinVO> joinVOResultCallback13);
    /**
     * Each invocation sends one FlashSharingSendOperationParam and receives one
     * FlashSharingSendOperationVO.
     */
    void sendFlashSharingOperation(FlashSharingSendOperationParam operationParam, ResultCallback13<FlashSharingSendOperationVO> operationVOResultCallback13);
    void forceFollowFlashSharing(FlashSharingForceFollowParam forceFollowParam, ResultCallback13<FlashSharingForceFollowVO> forceFollowVOResultCallback13);
    void restartFlashSharing(FlashSharingRestartParam restartParam, ResultCallback13<FlashSharingRestartVO> restartVOResultCallback13);
    /**
     * Finishing is a distinct call from restart, with its own param and VO pair.
     */
    void finishFlashSharing(FlashSharingFinishParam finishParam, ResultCallback13<FlashSharingFinishVO> finishVOResultCallback13);
}
