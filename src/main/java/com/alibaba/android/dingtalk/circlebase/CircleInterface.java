/*
 * Declares the runtime plugin registered under module_circle, which groups work-circle navigation,
 * sharing, notices, following, storage and post tasks behind one class that callers get from
 * ServiceLocator through getInterfaceImpl. Every method body here either does nothing or returns a
 * fixed neutral value: false for switches, null for fragments, views, lists and objects, and an
 * empty string or zero elsewhere. Only fetchLatest, both fetchImages overloads and
 * fetchUnReadNotices call back, and they do so at once with empty or zero data. Every other
 * callback parameter is accepted but never invoked. ShareContent and its builder are the only
 * types that hold state.
 */
package com.alibaba.android.dingtalk.circlebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.circlebase.idl.model.CircleFollowRequest;
import com.alibaba.android.dingtalk.circlebase.idl.model.ProfileCircleFollowInfoRequest;
import com.alibaba.android.dingtalk.circlebase.idl.object.CCGetUserRecentContentObject;
import com.alibaba.android.dingtalk.circlebase.idl.object.CircleFollowResponseObject;
import com.alibaba.android.dingtalk.circlebase.idl.object.ProfileCircleFollowInfoObject;
import com.alibaba.android.dingtalk.circlebase.model.TradeConfigModel;
import com.alibaba.android.dingtalk.circlebase.reddot.idl.object.NoticeReceiveSettingObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Message;

import java.util.List;
import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.CircleNotice;
import taurus.DataCallback;
import taurus.HeaderView;
import taurus.CirclePostTask;
import taurus.ResultCallback;
import taurus.ServiceLocator;

@RegisterPlugin("module_circle")
public class CircleInterface extends BaseRuntimeInterface {

    /**
     * These values name where a shared URL came from; no method in this class reads them.
     */
    public static final String SHARE_URL_FROM_OUTSIDE = "outside_app";

    public static final String SHARE_URL_FROM_JSAPI = "sharebyjsapi";

    public static final String SHARE_URL_FROM_IM_FORWARD = "im_forward";

    public static final String SHARE_URL_FROM_WEB_LINK = "webLink";

    /**
     * These are parameter names for share data. They mirror ShareContent's fields and add routing
     * extras such as token, redirectUrl and categoryId, and nothing in this class reads or writes
     * them.
     */
    public static final String KEY_SHARE_SOURCE = "source";

    public static final String KEY_SHARE_TITLE = "title";
    public static final String KEY_SHARE_CONTENT = "content";
    public static final String KEY_SHARE_IMAGEURL = "imageUrl";
    public static final String KEY_SHARE_TOPICTITLE = "topicTitle";
    public static final String KEY_SHARE_URL = "url";
    public static final String KEY_SHARE_SOURCE_URL = "sourceUrl";
    public static final String KEY_SHARE_SOURCE_NAME = "sourceName";
    public static final String KEY_SHARE_POSTID = "postId";
    public static final String KEY_SHARE_TOPICID = "topicId";

    public static final String KEY_SHARE_TOKEN = "token";

    public static final String KEY_SHARE_URL_FROM = "shareUrlFrom";

    public static final String KEY_SHARE_REDIRECTURL = "redirectUrl";

    public static final String KEY_SHARE_CATEGORY_ID = "categoryId";

    public static final String KEY_SHARE_SHOW_CATEGORY = "showCategory";

    public static final String KEY_SHARE_SUBTITLE = "subTitle";

    public static final String KEY_SHARE_PHOTO_PICK_URL = "photoPickUrl";


    /**
     * Callers can only read this holder of share fields. Its private constructor means instances
     * come only from ShareContentBuilder, and any field the builder never sets stays null.
     */
    public static class ShareContent {

        private String title;
        private String content;
        private String url;
        private String imageUrl;
        private String sourceUrl;
        private String sourceName;
        private String topicTitle;

        private ShareContent() {

        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public static final class ShareContentBuilder {

            /**
             * One instance is created per builder and changed in place. build returns that same
             * object rather than a copy, so calling a setter after build changes the ShareContent
             * already handed out, and calling build twice yields the same reference.
             */
            private ShareContent shareContent;

            public ShareContentBuilder() {
                shareContent = new ShareContent();
            }

            /**
             * Each setter stores the value as given, null included, and returns this so that calls
             * chain. For example, new ShareContentBuilder().setTitle(t).setUrl(u).build() leaves
             * content, imageUrl, sourceUrl, sourceName and topicTitle null.
             */
            public ShareContentBuilder setTitle(String title) {
                shareContent.title = title;
                return this;
            }

            public ShareContentBuilder setContent(String content) {
                shareContent.content = content;
                return this;
            }

            public ShareContentBuilder setUrl(String url) {
                shareContent.url = url;
                return this;
            }

            public ShareContentBuilder setImageUrl(String imageUrl) {
                shareContent.imageUrl = imageUrl;
                return this;
            }

            public ShareContentBuilder setSourceUrl(String sourceUrl) {
                shareContent.sourceUrl = sourceUrl;
                return this;
            }

            public ShareContentBuilder setSourceName(String sourceName) {
                shareContent.sourceName = sourceName;
                return this;
            }

            public ShareContentBuilder setTopicTitle(String topicTitle) {
                shareContent.topicTitle = topicTitle;
                return this;
            }

            public ShareContent build() {
                return shareContent;
            }
        }

    }

    public CircleInterface() {
    }

    public CircleInterface(boolean SINGLETON) {
        super(SINGLETON);
    }

    public static CircleInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(CircleInterface.class);
    }

    public void forwardToCircle(Activity context, com.alibaba.wukong.im.Message message) {
        // NA
    }

    public void forwardToCircle(Activity context, String title, String content, String url, String imageUrl, String sourceUrl, String sourceName) {
        // NA
    }

    public void forwardToCircleDetailActivity(Activity context, long postId, Object extra) {
        // NA
    }

    public void forwardToCircleDetailActivityForComment(Activity context, long postId, Object extra, Object comment) {
        // NA
    }

    public void forwardToCircleProfileActivity(Activity context, long uid, String name) {
        // NA
    }

    public void forwardToProfessionCircle(Activity context, com.alibaba.wukong.im.Message message) {
        // NA
    }

    /**
     * Takes a ShareContent made by the builder above; the body ignores it, so nothing is shared.
     */
    public void share2Circle(Context activity, ShareContent shareData) {
        // NA
    }

    public void share2Circle(Context context, String title) {
        // NA
    }

    public boolean isCircleNative() {
        return false;
    }

    public void nav2WorkCirclePage(Activity context) {
        // NA
    }

    public void nav2WorkCirclePage(Activity context, long uid) {
        // NA
    }

    public Fragment getCircleFragment() {
        return null;
    }

    public void nav2OneCircleCreatePostPage(Activity context, Bundle bundle) {
        // NA
    }

    public void nav2ProfessionCirclePage(Activity context, Bundle bundle) {
        // NA
    }

    /**
     * Returns an empty string, whereas getCircleSubTitle returns null, so callers must handle both
     * forms of an absent title.
     */
    public String getProfessionCircleTitle() {
        return "";
    }

    public void nav2OneCircleOnGoingPostPage(Activity context, Bundle bundle) {
        // NA
    }

    public void nav2WorkCirclePostActivity(Context context, Bundle bundle) {
        // NA
    }

    public boolean isPrivacyOpen() {
        return false;
    }

    public Fragment getFeedsFragment(String spaceId, HeaderView headerView) {
        return null;
    }

    public HeaderView getTradeDefaultHeaderView(Activity activity, String tradeId, boolean empty) {
        return null;
    }

    public void loadPostToKanKanView(ViewGroup viewGroup, int doctype, int cellHeight, int gap, int columns, String url) {
        // NA
    }

    public boolean isProfessionCircleOpen() {
        return false;
    }

    public boolean isProfessionCircleShareOpen() {
        return false;
    }

    public boolean isProfessionCircleShareIMOpen() {
        return false;
    }

    public boolean isWorkCircleRedDotShowOk() {
        return false;
    }

    public boolean isWorkCircleRedShown() {
        return false;
    }

    public boolean isWorkCircleMineEntryOpen() {
        return false;
    }

    public boolean isSupportFowardToCircle(com.alibaba.wukong.im.Message message) {
        return false;
    }

    public boolean isSupportForwardToProfession(com.alibaba.wukong.im.Message message) {
        return false;
    }

    public boolean isAutoPlayEnable() {
        return false;
    }

    public boolean isVideoSlipEnable() {
        return false;
    }

    public boolean isCoopTabEditEnabled() {
        return false;
    }

    /**
     * Returns null rather than an empty list, and so does getTradeConfigInMenu. Iterating either
     * result without a null check throws NullPointerException.
     */
    public List<String> getTradeConfigInTab() {
        return null;
    }

    public List<String> getTradeConfigInMenu() {
        return null;
    }

    public void navTradeConfigActivity(Activity context, List<TradeConfigModel> tabTrades, List<TradeConfigModel> menuTrades) {
        // NA
    }

    public void nav2CircleUserProfilePage(Context context, Bundle bundle) {
        // NA
    }

    public boolean isProfessionCircleShareImageOpen() {
        return false;
    }

    public void shareImage2CircleFromUrl(Context context, String url) {
        // NA
    }

    public void shareImage2CircleFromData(Context context, byte[] bytes, String type) {
        // NA
    }

    public void shareImage2CircleFromPath(Context context, String filePath) {
        // NA
    }

    public boolean isWorkCircleOpen() {
        return false;
    }

    /**
     * orgId is ignored, so the answer is false for every organisation, the same as the overload
     * without arguments.
     */
    public boolean isWorkCircleOpen(long orgId) {
        return false;
    }

    /**
     * Answers at once on the calling thread through the two-argument onResult, with an empty url
     * and token. The three-argument overload that carries a time is never called here, and a null
     * callback is skipped.
     */
    public void fetchLatest(Activity activity, LatestCallback callback) {
        if (callback != null) {
            callback.onResult("", "");
        }
    }

    /**
     * uid is ignored, so the only result is one onResult call with an empty title and url.
     * onImagesLoaded is never called, so no ImageEntry list reaches the caller.
     */
    public void fetchImages(Activity activity, long uid, ImagesCallback imagesCallback) {
        if (imagesCallback != null) {
            imagesCallback.onResult("", "");
        }
    }

    /**
     * pageSize and uid are both ignored, so this overload behaves exactly like the one above.
     */
    public void fetchImages(Activity activity, long uid, int pageSize, ImagesCallback imagesCallback) {
        if (imagesCallback != null) {
            imagesCallback.onResult("", "");
        }
    }

    public void postImageToKanKan(String tabType, String fileSuffix, String fileId, String url, String prefix, boolean escape) {
        // NA
    }

    public void fetchCircleNotice() {
    }

    public void fetchCircleNotice(boolean force) {
        // NA
    }

    public void fetchCircleNotice(boolean force, List<String> resKeys) {
        // NA
    }

    /**
     * Reports an unread count of 0 at once, which matches getCircleUnreadCount.
     */
    public void fetchUnReadNotices(Activity context, ResultCallback<Integer> callback) {
        if (null != callback) {
            callback.onSuccess(0);
        }
    }

    /**
     * No listener list is kept, so registering stores nothing and the callback never receives a
     * CircleNotice. Unregistering, with or without a resKey, likewise has no effect.
     */
    public void registerCircleNoticeListener(ResultCallback<CircleNotice> callback) {
        // NA
    }

    public void unregisterCircleNoticeListener(ResultCallback<CircleNotice> callback) {
        // NA
    }

    public String getCircleSubTitle() {
        return null;
    }

    public int getCircleUnreadCount() {
        return 0;
    }

    public void loadCircleConfigSetting() {
        //NA
    }

    public boolean isCircleSubNoticeSwitchEnabled() {
        return false;
    }

    /**
     * The callback is never called here, nor by setCircleSubNoticeSetting, so no
     * NoticeReceiveSettingObject comes back to the caller.
     */
    public void getCircleSubNoticeSetting(NoticeSettingCallback callback) {
        //NA
    }

    public void setCircleSubNoticeSetting(NoticeReceiveSettingObject circleNoticeSetting, NoticeSettingCallback callback) {
        //NA
    }

    public void refreshActionBarReddot(View redDotView, int itemPos) {
        // NA
    }

    /**
     * Returns an empty string for any type and key, so a stored empty value and a missing one look
     * alike. setStorage and removeStorage both report false, meaning nothing was written or
     * removed.
     */
    public String getStorage(String type, String key) {
        return "";
    }

    public boolean setStorage(String type, String key, String value) {
        return false;
    }

    public boolean removeStorage(String type, String key) {
        return false;
    }

    /**
     * The follow, unfollow and server-lookup methods never invoke cb. A caller that continues only
     * inside the callback therefore gets no result from this class.
     */
    public void unfollowUser(CircleFollowRequest request, DataCallback<CircleFollowResponseObject> cb) {

    }

    public void followUser(CircleFollowRequest request, DataCallback<CircleFollowResponseObject> cb) {

    }

    public void getProfileFollowInfoFromServer(ProfileCircleFollowInfoRequest request, DataCallback<ProfileCircleFollowInfoObject> cb) {

    }

    /**
     * Returns null for every request, so callers must treat null as having no cached follow info.
     */
    public ProfileCircleFollowInfoObject getProfileFollowInfoFromCache(ProfileCircleFollowInfoRequest request) {
        return null;
    }

    /**
     * Returns null, so a caller that adds the result to a layout must check it first.
     */
    public View createCircleTabActionbar(Activity activity) {

        return null;
    }

    public void nav2VideoDetailActivity(Activity activity, long uid, String videoId, String name, String videoUrl, View videoCoverView, int playPosition, Bundle bundle) {
        //NA
    }

    public void clearLocalCache() {
        //NA
    }

    /**
     * Both task methods return false for any postId and keep no record. getOneCircleAllPostTasks
     * therefore has no tasks to list, and it does not call its callback.
     */
    public boolean oneCircleStartTask(long postId) {
        return false;
    }

    public boolean oneCircleDropTask(long postId) {
        return false;
    }

    public void getOneCircleAllPostTasks(ResultCallback<List<CirclePostTask>> callback) {
        //NA
    }

    /**
     * The two result shapes are one with a time value and one with only url and token; fetchLatest
     * uses only the second.
     */
    public interface LatestCallback {

        void onResult(long time, String url, String token);

        void onResult(String url, String token);
    }

    /**
     * Both overloads return null whatever the params map or scene and entrance code are, so no
     * navigation URL is produced.
     */
    public String getShareToKanKanNavUrl(Map<String, String> params) {
        return null;
    }

    public String getShareToKanKanNavUrl(String scene, String targetEntranceCode) {
        return null;
    }

    public void registerCircleNoticeListener(String resKey, ResultCallback<CircleNotice> callback) {
        // NA
    }

    public void unregisterCircleNoticeListener(String resKey, ResultCallback<CircleNotice> callback) {
        // NA
    }

    /**
     * onResult and onImagesLoaded are two separate paths. Both fetchImages overloads use only
     * onResult.
     */
    public interface ImagesCallback {

        void onResult(String title, String url);

        void onImagesLoaded(List<ImageEntry> list);

        /**
         * Pairs an image url with a label. Both fields are final and set once in the constructor,
         * which accepts null without checking.
         */
        class ImageEntry {

            public final String url;
            public final String label;

            public ImageEntry(String url, String label) {
                this.url = url;
                this.label = label;
            }
        }

    }

    /**
     * success, msg and the setting object arrive together in one call. Nothing in this class makes
     * that call.
     */
    public interface NoticeSettingCallback {
        void onResult(boolean success, String msg, NoticeReceiveSettingObject object);
    }

    /**
     * Returns null for every userId. prepareUserRecentContent and readSingleChatPost keep no data,
     * so calling them first does not change this result.
     */
    public CCGetUserRecentContentObject getIMSingleChatPostObject(long userId) {
        return null;
    }

    public void prepareUserRecentContent(long userId) {

    }

    public void readSingleChatPost(long userId) {

    }

}
