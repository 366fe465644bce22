/*
 * Forwards contact, profile, local address-book, organisation and contact-chooser calls to the
 * contact module's ContactInterface implementation. Current-user queries go to UserEngineInterface
 * instead. Every public method fetches its implementation anew through one of the two private
 * getters and passes its arguments through unchanged, so results, callback timing and threading
 * are whatever that implementation provides. navToUserProfileWithOptions is the only method that
 * builds its own argument, a Bundle of profile-page options, before calling through.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserConsts;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.ExternalRelationObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.List;

public class ContactUtils {
    private static Boolean cachedSwitch;

    /**
     * Looked up on every call rather than stored, so each wrapper reaches whatever implementation
     * is registered at that moment. Only navToUserProfileWithOptions checks the result for null;
     * every other wrapper calls a method on it directly, which throws NullPointerException if it
     * is null.
     */
    private static ContactInterface getContactInterface() {
        return ContactInterface.getInterfaceImpl();
    }



    /**
     * Opens the profile page with no option Bundle, so the page falls back to its own defaults.
     * This differs from the Bundle-based path used by the two methods below.
     */
    public static void navToUserProfile2(final Activity activity, final long uid) {
        getContactInterface().navToUserProfile(activity, uid);
    }

    /**
     * Goes through the same Bundle-building path as navToUserProfileWithOptions, with adding
     * friends allowed.
     */
    public static void navToUserProfileBasic(final Activity activity, final long uid) {
        navToUserProfileWithOptions(activity, uid, false, false);
    }

    public static void navToUserProfileForbidAddFriend(final Activity activity, final long uid, final boolean forbidAddFriend) {
        navToUserProfileWithOptions(activity, uid, forbidAddFriend, true);
    }

    /**
     * Builds the options Bundle that the profile page reads by string key. These keys must match
     * the ones the receiving page looks up; a renamed key would silently drop its option. The uid
     * is sent both inside the Bundle under "user_id" and as its own argument.
     */
    public static void navToUserProfileWithOptions(final Activity activity, final long uid, final boolean forbidAddFriend, final boolean enableDesensitizeNick) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", uid);
        bundle.putBoolean("intent_key_forbidden_add_friend", forbidAddFriend);
        bundle.putBoolean("intent_key_forbid_call_invite", true);//默认禁止通话邀请
        // Tags any friend request sent from the opened page with the int value of the CONVERSATION
        // request source.
        bundle.putInt("fr_source", FriendRequestObject.FriendRequestSource.CONVERSATION.getValue());
        bundle.putBoolean("enable_nick_desensitize", true);//默认开启昵称脱敏

        // When no implementation is registered, the navigation is simply skipped, with no error
        // shown to the caller.
        if (getContactInterface() != null) {
            getContactInterface().navToUserProfile(activity, uid, bundle);
        }
    }

    /**
     * This is the first of four navToChoosePage overloads. They differ only in how the chooser's
     * options arrive: as loose arguments plus an exclusion Bundle, as an id pair plus a list of
     * entries to exclude, as a ready-made Bundle, or as a ContactChooseRequest.
     */
    public static void navToChoosePage2(
            Activity activity,
            String title,
            int type,
            int maxCount,
            int flag,
            boolean externalContact,
            Bundle excnusionBundle) {
        getContactInterface().navToChoosePage(activity, title, type, maxCount, flag,
                externalContact, excnusionBundle);
    }

    /**
     * excludeList is typed List<? extends Parcelable>, so any Parcelable subtype list can be
     * passed without copying it into a new list.
     */
    public static void navToChoosePageWithList(
            Activity activity,
            int type,
            int maxCount,
            String chatId,
            String corpId,
            int flag,
            List<? extends Parcelable> excludeList,
            boolean showClosePage,
            boolean filterMetoo) {
        getContactInterface().navToChoosePage(activity, type, maxCount, chatId, corpId,
                flag, excludeList, showClosePage, filterMetoo);
    }

    public static void navToChoosePageWithBundle(
            Activity activity,
            Bundle bundle
    ) {
        getContactInterface().navToChoosePage(activity, bundle);
    }

    public static void navToChoosePageWithRequest(
            Activity activity,
            ContactChooseRequest request
    ) {
        getContactInterface().navToChoosePage(activity, request);
    }

    /**
     * From here on, synchronous lookups return their value directly, while the fetch methods
     * deliver their result later through the DataCallback they are given. Nothing is cached at
     * this layer.
     */
    public static String getAlias2(UserProfileObject userProfile) {
        return getContactInterface().getAlias(userProfile);
    }

    public static UserProfileExtensionObject getCurrentUserProfileExtension() {
        return getContactInterface().getCurrentUserProfileExtentionObject();
    }

    /** Loads the user's profile (from the cache, else the server) and hands it to the callback, if any. */
    public static void fetchUserProfile(long uid, DataCallback<UserProfileObject> callback) {
        getContactInterface().getUserProfile(uid, callback);
    }

    /** The signed-in user as an identity (uid, nick, mobile, work mobile ...); null before sign-in. */
    public static UserIdentityObject getCurrentUser() {
        UserProfileExtensionObject profile = getCurrentUserProfileExtension();
        return profile == null ? null : UserIdentityObject.getUserIdentityObject(profile);
    }

    public static void getUserProfileList2(List<Long> uidList, DataCallback<List<UserProfileObject>> callBack) {
        getContactInterface().getUserProfileList(uidList, callBack);
    }

    /**
     * Same as getUserProfileList2, but also forwards isIncrement to the three-argument
     * getUserProfileList overload.
     */
    public static void getUserProfileListOpt(List<Long> uidList, DataCallback<List<UserProfileObject>> callBack,
                                             boolean isIncrement) {
        getContactInterface().getUserProfileList(uidList, callBack, isIncrement);
    }

    /**
     * 导航到创建组织视图
     */
    public static void navToCreateOrgPage(Activity activity, Bundle bundle) {
        getContactInterface().nav2CreateOrgPage(activity, bundle);
    }

    /**
     * 通过手机号获取用户信息，不推荐，最好用uid获取
     */
    @Deprecated
    public static void searchUserProfileByMobile2(String orgId, String mobile, DataCallback<UserProfileObject> cb) {
        // Looks up a profile by mobile number within an org; the result arrives through cb. The
        // overload below adds an int type that is forwarded as is.
        getContactInterface().searchUserProfileByMobile(orgId, mobile, cb);
    }

    /**
     * 通过手机号获取用户信息，不推荐，最好用uid获取
     */
    @Deprecated
    public static void searchUserProfileByMobileWithType(String orgId, String mobile, int type, DataCallback<UserProfileObject> cb) {
        getContactInterface().searchUserProfileByMobile(orgId, mobile, type, cb);
    }

    /**
     * The five deprecated isConfigSwitchOn* methods map to five getConfigSwitch overloads. They
     * differ only in whether an org id, a default value d, or an extra flag f is passed, and each
     * returns the implementation's answer unchanged.
     */
    @Deprecated
    public static boolean isConfigSwitchOn(String key, long orgId) {
        return getContactInterface().getConfigSwitch(key, orgId);
    }

    @Deprecated
    public static boolean isConfigSwitchOnWithDefault(String key, long orgId, boolean d) {
        return getContactInterface().getConfigSwitch(key, orgId, d);
    }

    @Deprecated
    public static boolean isConfigSwitchOnSimple(String key) {
        return getContactInterface().getConfigSwitch(key);
    }

    @Deprecated
    public static boolean isConfigSwitchOnFlag(String key, boolean d) {
        return getContactInterface().getConfigSwitch(key, d);
    }

    @Deprecated
    public static boolean isConfigSwitchOnFlags(String key, boolean d, boolean f) {
        return getContactInterface().getConfigSwitch(key, d, f);
    }

    /**
     * Synchronous profile read. Compare getUserProfileFromCache2 for a cache-only read and
     * getUserProfileList2 for a callback-based batch fetch.
     */
    public static UserProfileObject getUserProfile2(long uid) {
        return getContactInterface().getUserProfile(uid);
    }

    public static HashMap<String, LocalContactObject> queryLocalContactByPhoneNumbers2(List<String> param) {
        return getContactInterface().queryLocalContactByPhoneNumbers(param);
    }

    public static void changeQuota(QuotaModel quotaModel) {
        getContactInterface().changeQuotaCenter(quotaModel);
    }

    public static LocalContactObject queryLocalContact2(long uid) {
        return getContactInterface().queryLocalContact(uid);
    }

    /**
     * Forwards offset and tag to the two-argument queryLocalContact overload, which returns a
     * list, whereas the one-argument form returns a single contact for a uid.
     */
    public static List<LocalContactObject> queryLocalContactList(long offset, String tag){
        return getContactInterface().queryLocalContact(offset,tag);
    }

    public static HashMap<String, LocalContactObject> getLocalContactFromPhoneNumber2(List<String> phoneNumbers) {
        return getContactInterface().getLocalContactFromPhoneNumber(phoneNumbers);
    }

    public static void createUsersByIdentities2(
            List<UserIdentityObject> userIdentities,
            boolean isInnerTenant,
            final DataCallback<List<UserIdentityObject>> callback) {
        // callback is declared final but is only forwarded here; nothing in this method captures
        // it.
        getContactInterface().createUsersByIdentities(userIdentities, isInnerTenant, callback);
    }

    public static void getUserProfileListByFlag(boolean isInOrg,List<Long> uidList, DataCallback<List<UserProfileObject>> callBack) {
        // Argument order differs from getUserProfileList2: the isInOrg flag comes first, and it
        // selects the three-argument getUserProfileList overload.
        getContactInterface().getUserProfileList(isInOrg,uidList, callBack);
    }

    /**
     * 外部联系人添加入口
     */
    public static void navToAddExternalContact(Context context, long corpId, com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject employeeExtensionObject,int requestCode) {
        // corpId is a long here and is forwarded together with the employee extension object and
        // requestCode.
        getContactInterface().nav2AddExternalContactActivity(context,corpId,employeeExtensionObject,requestCode);
    }

    /**
     * 联系人相关操作log
     */
    public static void writeOpLog(long uid,int corpId, int source,DataCallback<Void> callBack){
        // corpId is an int here, unlike the long corpId taken by navToAddExternalContact and
        // updateUserProfileVersion2, so callers holding a long must cast it.
        getContactInterface().oplog(uid,corpId,source,callBack);
    }

    /**
     * 联系人记录拜访
     */
    public static void getWriteExtVisitRecordUrl(Activity activity, VisitRecordRequestWrapper visitRecordRequestWrapper, DataCallback<String> callBack) {
        // The URL arrives asynchronously as a String through callBack, not as a return value.
        getContactInterface().getUrl2WriteExtVisitRecord(activity,visitRecordRequestWrapper,callBack);
    }

    public static void checkContactRelation2(final long orgId, final long friendUid, final DataCallback<ExternalRelationObject> callback) {
        getContactInterface().checkContactRelation(orgId, friendUid, callback);
    }

    public static List<LocalContactObject> getAllLocalContact2() {
        return getContactInterface().getAllLocalContact();
    }

    public static com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject getCurrentUserMainOrg2() {
        return getContactInterface().getCurrentUserMainOrg();
    }

    public static void jumpToLocalContact(Context context, UserConsts.LocalContactJumpSource source) {
        getContactInterface().jump2LocalContact(context, source);
    }

    public static boolean isContactMatchSwitchOpen2() {
        return getContactInterface().isContactMatchSwitchOpen();
    }

    public static void matchContact2() {
        getContactInterface().matchContact();
    }

    @Deprecated
    public static boolean isRealmUser2() {
        return getContactInterface().isRealmUser();
    }

    public static void updateUserProfileVersion2(long corpId, long versionId) {
        getContactInterface().updateUserProfileVersion(corpId, versionId);
    }

    public static boolean isMainOrgNationCN2() {
        return getContactInterface().isMainOrgNationCN();
    }

    public static boolean isCurrentUserOverseas2(Context context, boolean checkLues, boolean checkPhoneNo) {
        return getContactInterface().isCurrentUserOverseas(context, checkLues, checkPhoneNo);
    }

    public static void queryPhoneNumberFromLocalAndAudit2(final long uid, final DataCallback<String> callback) {
        getContactInterface().queryPhoneNumberFromLocalAndAudit(uid, callback);
    }

    public static boolean enableWritePhoneNumberToLocalContact2() {
        return getContactInterface().enableWritePhoneNumberToLocalContact();
    }

    public static void showRateWindowIfNeed2(String content, boolean isModel, final Callback<Boolean> callback) {
        getContactInterface().showRateWindowIfNeed(content, isModel, callback);
    }

    public static long getSelectedOrgId2(){
        return getContactInterface().getSelectedOrgId();
    }

    /**
     * Fetches the interface once and uses it for both steps: first it reads the selected org id,
     * then it loads that org's info. This gives the same result as
     * getCurrentOrgInfoObject2(getSelectedOrgId2()) but with a single lookup.
     */
    public static OrgInfoObject getCurrentOrgInfo(){
        ContactInterface contactInterface = getContactInterface();
        return contactInterface.getCurrentOrgInfoObject(contactInterface.getSelectedOrgId());
    }

    public static OrgInfoObject getCurrentOrgInfoObject2(final long orgId) {
        return getContactInterface().getCurrentOrgInfoObject(orgId);
    }

    public static OrgEmployeeExtensionObject getCurrentOrgEmployeeExtension2(long orgId){
        return getContactInterface().getCurrentOrgEmployeeExtension(orgId);
    }

    public static void addToCommonlyContact2(Context context,long uid,String mobile,long corpId) {
        getContactInterface().addToCommonlyContact(context,uid,mobile,corpId);
    }

    public static CommonContactObject getCommonContact2(long orgId){
        return getContactInterface().getCommonContact(orgId);
    }

    public static void navToPersonalCertifyPage(final Context context){
        // Forwards to navToPersionCertifyPage, as that method is named on the interface.
        getContactInterface().navToPersionCertifyPage(context);
    }

    public static UserProfileObject getUserProfileFromCache2(final long uid) {
        return getContactInterface().getUserProfileFromCache(uid);
    }

    public static UserEmployeeInfoObject getUserEmployeeInfoFromCache2(final long orgId, final long userId) {
        return getContactInterface().getUserEmployeeInfoFromCache(orgId, userId);
    }

    /**
     * Turns a String corp id into the numeric org id that the other org-scoped methods here take.
     */
    public static long getOrgIdByCorpId2(final String corpId) {
        return getContactInterface().getOrgIdByCorpId(corpId);
    }

    public static boolean isPseudoMobileAccount2() {
        return getContactInterface().isPseudoMobileAccount();
    }

    public static void getUserProfileInMerge2(final long orgId, final DataCallback<UserProfileObject> callback) {
        getContactInterface().getUserProfileInMerge(orgId, callback);
    }


    /**
     * The second backing interface, used only by the current-user getters below. Like the first,
     * it is fetched anew on each call.
     */
    private static UserEngineInterface getUserEngineInterface() {
        return UserEngineInterface.getInterfaceImpl();
    }

    public static long getCurrentUid2() {
        return getUserEngineInterface().getCurrentUid();
    }

    public static String getCurrentNick2() {
        return getUserEngineInterface().getCurrentNick();
    }

    public static String getCurrentMediaId2() {
        return getUserEngineInterface().getCurrentMediaId();
    }

    public static String getCurrentMobile2() {
        return getUserEngineInterface().getCurrentMobile();
    }

    public static Long getOrgId2() {
        // Returns a boxed Long exactly as given by the implementation. Assigning it to a primitive
        // long unboxes it, which throws NullPointerException if the value is null.
        return getUserEngineInterface().getOrgId();
    }

    public static String getOrgUserName2(long orgId) {
        return getUserEngineInterface().getOrgUserName(orgId);
    }

    /**
     * Always returns true; it does not check whether either backing implementation is registered.
     */
    public static boolean isSupported() {
        return true;
    }

}
