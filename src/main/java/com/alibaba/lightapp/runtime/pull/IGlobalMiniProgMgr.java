/*
 * Declares the contract for reaching the recent and mine mini-program lists. Mutations report
 * through OnActionCallback, and lookups deliver managers through OnDataChangedListener, with
 * MiniProgMgrs bundling both lists and the container they share.
 */
package com.alibaba.lightapp.runtime.pull;

import android.app.Activity;

import taurus.OnDataChangedListener;

public interface IGlobalMiniProgMgr {
    /**
     * Immutable bundle handed to getMiniProgMgrs listeners; destroy(MiniProgMgrs) reads mTag back
     * and checks that it is a TangleContainer.
     */
    class MiniProgMgrs {
        public final IMiniProgMgr mine;
        public final IMiniProgMgr recent;

        /** 所属容器 */
        public final Object mTag;

        public MiniProgMgrs(IMiniProgMgr mine, IMiniProgMgr recent, Object tag) {
            this.mine = mine;
            this.recent = recent;
            this.mTag = tag;
        }
    }

    /** 处理结果回调 */
    interface OnActionCallback {

        void onSuccess();

        /**
         * In the implementation both strings come straight from the loader's onException, in the
         * same order; without a loader they are "init failed" and "loader = null".
         */
        void onError(String name, String code);
    }

    /**
     * 添加到最近使用
     *
     * @param object 小程序对象
     * @param callback 结果回调
     */
    void add2Recent(MiniProgramObject object, OnActionCallback callback);

    /**
     * 添加到我的
     *
     * @param object 小程序对象
     * @param callback 结果回调
     */
    void add2Mine(MiniProgramObject object, OnActionCallback callback);

    /**
     * 从我的中移除
     *
     * @param object 小程序对象
     * @param callback 结果回调
     */
    void removeFromMine(MiniProgramObject object, OnActionCallback callback);

    /**
     * Removes the object from the recent list and reports through callback like the other
     * mutations.
     */
    void removeFromRecent(MiniProgramObject object, OnActionCallback callback);

    /**
     * 请求所有小程序manager
     *
     * @param activity 所属页面
     * @param listener 管理器
     */
    void getMiniProgMgrs(Activity activity, OnDataChangedListener<MiniProgMgrs> listener);

    /**
     * 请求最近使用小程序
     *
     * @param activity 所属页面
     * @param listener 管理器
     */
    void getRecentMiniProgMgr(Activity activity, OnDataChangedListener<IMiniProgMgr> listener);

    /**
     * 请求我的小程序
     *
     * @param activity 所属页面
     * @param listener 管理器
     */
    void getMineMiniProgMgr(Activity activity, OnDataChangedListener<IMiniProgMgr> listener);

    void destroy(MiniProgMgrs mgrs);

    void destroy(IMiniProgMgr mgr);
}
