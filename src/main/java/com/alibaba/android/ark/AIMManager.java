/*
 * Part of the stand-in for the IM engine (AIM): one user's session with the engine, giving its
 * services (RPC, search, messages, groups, media, parent-conversation properties, conversations).
 */
package com.alibaba.android.ark;

public class AIMManager {

    private final AIMRpcService mRpcService = new AIMRpcService();
    private final AIMSearchService mSearchService = new AIMSearchService();
    private final AIMMsgService mMsgService = new AIMMsgService();
    private final AIMGroupService mGroupService = new AIMGroupService();
    private final AIMMediaService mMediaService = new AIMMediaService();
    private final AIMMultiConvService mMultiConvService = new AIMMultiConvService();
    private final AIMConvService mConvService = new AIMConvService();

    AIMManager(AIMUserId userId) {
    }

    public AIMRpcService GetRpcService() {
        return mRpcService;
    }

    public AIMRpcService getRpcService() {
        return mRpcService;
    }

    public AIMSearchService GetSearchService() {
        return mSearchService;
    }

    public AIMMsgService GetMsgService() {
        return mMsgService;
    }

    public AIMGroupService GetGroupService() {
        return mGroupService;
    }

    public AIMMediaService GetMediaService() {
        return mMediaService;
    }

    public AIMMultiConvService GetMultiConvService() {
        return mMultiConvService;
    }

    public AIMConvService getConvService() {
        return mConvService;
    }
}
