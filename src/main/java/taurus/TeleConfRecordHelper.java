/*
 * Helpers for the call-record list: they filter, group, count and sort records, patch their
 * display data, and start actions from a record. Raw records are first narrowed by filterRecords,
 * then grouped by record key in mergeRecords. buildSortedRecords turns each group into one list
 * object, headed by the group's first record and sorted newest first. updateCallTarget and
 * setIconsForRecordKey later fill in names and icons on those objects. The remaining methods act
 * on a chosen record: calling back, starting a conference, opening details, deleting, sharing an
 * invite and opening feedback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.teleconf.activities.TeleConfRecordDetailV2Activity;
import com.alibaba.android.teleconf.activities.TeleConfRecordDetailV2PadActivity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.android.teleconf.layout.LayoutSize;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.IntRange;

public class TeleConfRecordHelper {
    /**
     * Mode values read by filterRecords and mergeRecords; filterRecords acts only on 2 and 3, and
     * mergeRecords only on 1.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MERGE_CALLEE = 1;
    public static final int MODE_ALL = 1;
    public static final int MODE_SINGLE_USER = 2;
    public static final int MODE_MISSED_SINGLE_USER = 3;
    /**
     * Age limit for isOlderThanRetention: 180 days in milliseconds, that is 15,552,000,000.
     */
    private static final long RECORD_RETENTION_MS = TimeUnit.DAYS.toMillis(180L);
    private static final String CREATED_FLAG_EXTRA = "ConfCreatedFlag";
    private static final String SHARE_LINK_URL = "www.confapp.example";
    private static final String TAG = "TeleConfRecordHelper";

    /**
     * Compares the message's creation time with the current time from ActivityUtils. A null
     * message counts as not expired. The test uses >=, so a message exactly 180 days old already
     * counts as older than the limit.
     */
    public static boolean isOlderThanRetention(Message message) {
        if (message == null) {
            return false;
        }
        long createdAt = message.createdAt();
        return ActivityUtils.currentTimeMillis() - createdAt >= RECORD_RETENTION_MS;
    }

    /**
     * Mode 2 keeps single-user calls, and mode 3 keeps missed single-user calls where the current
     * user is the callee. Every other mode returns the same list instance unfiltered, so changes
     * to the result also change the input.
     */
    public static List<ConfRecordItem> filterRecords(List<ConfRecordItem> records, int mode) {
        if (mode == MODE_SINGLE_USER) {
            return CollectionUtils6.filter(records, new Function1<ConfRecordItem, Boolean>() {
                public Boolean invoke(ConfRecordItem confRecordItem) {
                    return confRecordItem.isSingleUserCall();
                }
            });
        }
        return mode == MODE_MISSED_SINGLE_USER
                ? CollectionUtils6.filter(records, new Function1<ConfRecordItem, Boolean>() {
                    public Boolean invoke(ConfRecordItem confRecordItem) {
                        return confRecordItem.isMissedisSingleUserCall() && confRecordItem.isCallee();
                    }
                })
                : records;
    }

    /**
     * Groups valid records into recordMap by recordKey and mutates the map in place; null
     * arguments or an empty list leave it untouched. Invalid and null records are skipped.
     * includeTrunk appends each record to the end of its group, while the default prepends it, so
     * the group then holds records in reverse input order. Mode 1 afterwards trims the groups (see
     * below).
     */
    public static void mergeRecords(
            Map<String, List<ConfRecordItem>> recordMap,
            List<ConfRecordItem> records,
            boolean fillExtDefault,
            int mergeMode,
            boolean includeTrunk
    ) {
        if (recordMap != null && records != null && !records.isEmpty()) {
            for (ConfRecordItem record : records) {
                if (record != null && record.isValid) {
                    if (recordMap.containsKey(record.recordKey)) {
                        List<ConfRecordItem> items = recordMap.get(record.recordKey);
                        // A key that maps to null gets a new list, which the put below stores in
                        // place of the null.
                        if (items == null) {
                            items = new ArrayList<>();
                        } else if (fillExtDefault && record.isBizCall() && !items.isEmpty()) {
                            ConfRecordItem first = items.get(0);
                            if (first.isBizCall()) {
                                record.isSelfCanVisitExternal = first.isSelfCanVisitExternal;
                                record.isCanShowAddExternal = first.isCanShowAddExternal;
                            }
                        }

                        // This order decides which record becomes index 0. buildRecordObjects uses
                        // index 0 as the group's representative and the start of its status-0 run.
                        if (includeTrunk) {
                            items.add(record);
                        } else {
                            items.add(0, record);
                        }

                        recordMap.put(record.recordKey, items);
                    } else {
                        List<ConfRecordItem> items = new ArrayList<>();
                        items.add(0, record);
                        recordMap.put(record.recordKey, items);
                    }
                }
            }

            // Groups whose head is not a callee record with status 0 are dropped. The others are
            // cut just before the first record that fails that test. Example: heads [callee/0,
            // callee/0, callee/1] give i = 2 and the range 0..1, so the first two records stay. If
            // every record matches, i is -1 and the group stays whole.
            if (mergeMode == MODE_MERGE_CALLEE) {
                Iterator<Map.Entry<String, List<ConfRecordItem>>> iterator = recordMap.entrySet().iterator();

                // Keep only groups that start with unanswered incoming calls, trimmed to that leading run
                while (iterator.hasNext()) {
                    Map.Entry<String, List<ConfRecordItem>> entry = iterator.next();
                    List<ConfRecordItem> items = entry.getValue();
                    // Empty groups are neither removed nor trimmed; buildRecordObjects skips them
                    // later.
                    if (!items.isEmpty()) {
                        ConfRecordItem first = items.get(0);
                        if (!first.isCallee() || first.recordStatus != 0) {
                            iterator.remove();
                        } else {
                            int i = CollectionUtils6.indexOfFirst(items, new Function1<ConfRecordItem, Boolean>() {
                                public Boolean invoke(ConfRecordItem record) {
                                    return !record.isCallee() || record.recordStatus != 0;
                                }
                            });
                            if (i >= 0) {
                                items = CollectionUtils6.subList(items, new IntRange(0, i - 1));
                                // The trimmed records are copied back into the entry's existing
                                // list rather than replacing it, so any holder of that list sees
                                // the change. Removal goes through the iterator to avoid
                                // concurrent modification of the map.
                                entry.getValue().clear();
                                entry.getValue().addAll(items);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads the comma-separated targetUids. With one uid, that uid is returned even if it is the
     * current user. With several, the first one that differs from the current user is returned.
     * Example: "10,20" with current user 10 gives 20. A null record, an empty string, or a list
     * made up only of the current user gives 0.
     */
    public static long getPeerUid(ConfRecordItem record) {
        long target = 0L;
        if (record != null && !TextUtils.isEmpty(record.targetUids)) {
            String[] uids = record.targetUids.split(",");
            if (uids.length > 0) {
                if (uids.length > 1) {
                    String[] array = uids;
                    int i = 0;

                    for (int length = uids.length; i < length; ++i) {
                        String uid = array[i];
                        long target2 = LongParser.parseLong(uid);
                        if (target2 != ContactUtils.getCurrentUid2()) {
                            return target2;
                        }
                    }
                } else {
                    target = LongParser.parseLong(uids[0]);
                }
            }
        }

        return target;
    }

    /**
     * Builds one object per group and sorts them by the head record's beginTime, largest first.
     * Example: heads with beginTime 300, 100 and 200 come out as 300, 200, 100. Equal times
     * compare as 0, and Collections.sort is stable, so ties keep the map's iteration order.
     */
    public static List<TeleConfRecordObject> buildSortedRecords(Map<String, List<ConfRecordItem>> recordMap) {
        List<TeleConfRecordObject> records = new ArrayList<>();
        records.addAll(buildRecordObjects(recordMap));
        if (records.size() > 0) {
            Collections.sort(records, new Comparator<TeleConfRecordObject>() {
                public int compare(TeleConfRecordObject lhs, TeleConfRecordObject rhs) {
                    if (lhs.recordItem.beginTime > rhs.recordItem.beginTime) {
                        return -1;
                    } else {
                        return lhs.recordItem.beginTime == rhs.recordItem.beginTime ? 0 : 1;
                    }
                }
            });
        }

        return records;
    }

    /**
     * Emits one InfoItem object per non-empty group, wrapping the group's first record. Before
     * wrapping, it stores on that record the length of the group's leading run of status-0
     * records. Null or empty groups produce nothing.
     */
    public static List<TeleConfRecordObject> buildRecordObjects(Map<String, List<ConfRecordItem>> recordMap) {
        List<TeleConfRecordObject> records = new ArrayList<>();
        if (recordMap != null && recordMap.size() > 0) {
            Iterator<Map.Entry<String, List<ConfRecordItem>>> iterator = recordMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, List<ConfRecordItem>> entry = iterator.next();
                List<ConfRecordItem> items = entry.getValue();
                if (items != null && items.size() > 0) {
                    int noAnswerCount = 0;
                    ConfRecordItem record = items.get(0);
                    int status = record.recordStatus;
                    int i = 0;
                    // Count the leading run of records with status 0
                    do {
                        if (status != 0) {
                            break;
                        }

                        ++noAnswerCount;
                        ++i;
                        if (i >= items.size()) {
                            break;
                        }

                        status = items.get(i).recordStatus;
                    } while (status == 0);

                    // The count is written onto the shared ConfRecordItem, so it stays on that
                    // item after this list is discarded.
                    record.noAnswerCount = noAnswerCount;
                    TeleConfRecordObject recordObj = new TeleConfRecordObject(TeleConfRecordObject.InfoItemType.InfoItem);
                    recordObj.recordItem = record;
                    records.add(recordObj);
                }
            }
        }

        return records;
    }

    /**
     * Reorders profiles in place so the profile whose uid equals targetUid comes first, with the
     * rest keeping their relative order. Nothing happens for a non-positive uid, a null list, a
     * list of fewer than two entries, or a list without that uid. When several profiles match, the
     * last one scanned is moved.
     */
    public static void moveUidToFront(long targetUid, List<UserProfileObject> profiles) {
        if (targetUid > 0L && profiles != null && profiles.size() > 1) {
            UserProfileObject target = null;
            Iterator<UserProfileObject> iterator = profiles.iterator();

            while (iterator.hasNext()) {
                UserProfileObject profile = iterator.next();
                if (profile != null && targetUid == profile.uid) {
                    target = profile;
                }
            }

            if (target == null) {
                return;
            }
            // Rebuilding through a temporary list lets the caller's list object keep its identity
            // while its contents are reordered.
            List<UserProfileObject> temp = new ArrayList<>();
            temp.add(target);
            profiles.remove(target);
            temp.addAll(profiles);
            profiles.clear();
            profiles.addAll(temp);
        }
    }

    /**
     * Finds the first record whose callType is 1, 5 or 3 and whose recordKey equals the given key,
     * and gives it the icons. An existing icon list is refilled in place so views holding it see
     * the change. Otherwise the given list itself is attached. Null or empty records, or an empty
     * key, do nothing.
     */
    public static void setIconsForRecordKey(List<TeleConfRecordObject> records, String recordKey, List<UserIconObject> iconObj) {
        if (records != null && !records.isEmpty()) {
            if (!TextUtils.isEmpty(recordKey)) {
                TeleConfRecordObject targetRecord = null;
                Iterator<TeleConfRecordObject> iterator = records.iterator();

                while (iterator.hasNext()) {
                    TeleConfRecordObject record = iterator.next();
                    if (record != null && record.recordItem != null) {
                        ConfRecordItem item = record.recordItem;
                        if ((1 == item.callType || 5 == item.callType || 3 == item.callType) && !TextUtils.isEmpty(item.recordKey) && item.recordKey.equals(recordKey)) {
                            targetRecord = record;
                            break;
                        }
                    }
                }

                if (targetRecord != null) {
                    if (targetRecord.userIcons != null) {
                        targetRecord.userIcons.clear();
                        targetRecord.userIcons.addAll(iconObj);
                    } else {
                        targetRecord.userIcons = iconObj;
                    }
                }

            }
        }
    }

    /**
     * Updates only the first record whose peer uid (from getPeerUid) equals uid, and only if that
     * record is a single-user call or not a multi-user call. The nickname, title, active flag and
     * icons are set on it. A non-positive uid, an empty nickname or an empty list skip the update,
     * so a blank name never overwrites a known one.
     */
    public static void updateCallTarget(List<TeleConfRecordObject> records, long uid, String nickname, String title, Boolean isActive, List<UserIconObject> iconObj) {
        if (records != null && !records.isEmpty()) {
            if (uid > 0L) {
                if (!TextUtils.isEmpty(nickname)) {
                    TeleConfRecordObject targetRecord = null;
                    Iterator<TeleConfRecordObject> iterator = records.iterator();

                    while (iterator.hasNext()) {
                        TeleConfRecordObject record = iterator.next();
                        if (record != null && record.recordItem != null) {
                            ConfRecordItem item = record.recordItem;
                            if (!TextUtils.isEmpty(item.targetUids)) {
                                long currentUid = getPeerUid(item);
                                if (item.isSingleUserCall() || !item.isMultiUserCall()) {
                                    if (currentUid == uid) {
                                        targetRecord = record;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (targetRecord != null && targetRecord.recordItem != null) {
                        targetRecord.recordItem.targetNicks = nickname;
                        targetRecord.recordItem.targetTitle = title;
                        targetRecord.recordItem.isUserActive = isActive;
                        // Icons follow the same rule as setIconsForRecordKey: refill the existing
                        // list, or adopt the given one.
                        if (targetRecord.userIcons != null) {
                            targetRecord.userIcons.clear();
                            targetRecord.userIcons.addAll(iconObj);
                        } else {
                            targetRecord.userIcons = iconObj;
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns a new list of three share units in display order: the friend unit first, then the
     * group unit, then the third unit.
     */
    public static List<BaseShareUnit> buildShareUnits(Context context) {
        List<BaseShareUnit> baseShareUnits = new ArrayList<>();
        BaseShareUnit weiXinGroup = ShareBridge2.createWeixinGroupShareUnit(context);
        BaseShareUnit weiXinFriend = ShareBridge2.createWeixinFriendShareUnit(context);
        BaseShareUnit sinaWeibo = ShareBridge2.createSinaWeiboShareUnit(context);
        baseShareUnits.add(weiXinFriend);
        baseShareUnits.add(weiXinGroup);
        baseShareUnits.add(sinaWeibo);
        return baseShareUnits;
    }

    /**
     * Puts the media id into the picture URL slot and the open URL into the link slot of a new
     * ShareInfo.
     */
    public static ShareInfo buildShareInfo(String title, String content, String dingOpenUrl, String mediaId) {
        ShareInfo info = new ShareInfo();
        info.setTitle(title);
        info.setContent(content);
        info.setPictureUrl(mediaId);
        info.setLinkUrl(dingOpenUrl);
        return info;
    }

    /**
     * Removes only this record's own message, by msgId, from the conversation id given by
     * getVersionRange. The result is reported through the caller's callback. A null record does
     * nothing and the callback is never invoked.
     */
    public static void removeCallMessages(ConfRecordItem record, Callback<Void> callback) {
        if (record != null) {
            Long[] msgIds = new Long[]{record.msgId};
            String conversationId = TeleConfManager.getInstance().getVersionRange();
            IMEngine.getIMService(MessageService.class).removeMessages(callback, conversationId, msgIds);
        }
    }

    /**
     * Opens the full-screen pad detail screen when that layout feature is on and the current
     * layout size is PadFull; otherwise it opens the standard screen. For callType 4 the ids extra
     * carries only the peer uid, and for other types the whole targetUids string. The record
     * travels as a one-item parcelable list. The alpha enter animation is applied only for the pad
     * variant.
     */
    public static void openRecordDetail(Activity act, String conversationId, ConfRecordItem recordItem) {
        if (recordItem != null) {
            Intent detailIntent;
            boolean dual = ConferenceFeatureFlags.isAdaptiveVideoHomeLayoutForPad() && LayoutControllerStore.forContext(act).getLayoutSize() == LayoutSize.PadFull;
            if (dual) {
                detailIntent = new Intent(act, TeleConfRecordDetailV2PadActivity.class);
            } else {
                detailIntent = new Intent(act, TeleConfRecordDetailV2Activity.class);
            }

            String targetUids = recordItem.targetUids;
            detailIntent.putExtra("friend_new_request_ids", 4 == recordItem.callType ? String.valueOf(getPeerUid(recordItem)) : targetUids);
            detailIntent.putExtra("conversation_id", conversationId);
            List<ConfRecordItem> recordItemList = new ArrayList<>();
            recordItemList.add(recordItem);
            detailIntent.putParcelableArrayListExtra("conf_records_item_list", (ArrayList)recordItemList);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(detailIntent);
            if (dual) {
                act.overridePendingTransition(ResourceIds4.AnimRes.dialog_alpha_in, 0);
            }

        }
    }

    /**
     * Packs the activity, business number info, tag, record and items into Args, then hands them
     * to the home container's detail slot. It does nothing when the record is null or no slot is
     * set. The slot is read twice, so it must stay set between the check and the configure call.
     */
    public static void startQuickCall(Activity act, String tag, TelBizNumInfo bizInfo, ConfRecordItem record, List<ConfRecordItem> items) {
        if (record != null && HomeRecordContainer.getInstance().detailSlot() != null) {
            ConfigurableTask.Args args = new ConfigurableTask.Args();
            args.activity = act;
            args.bizNumInfo = bizInfo;
            args.name = tag;
            args.payload = record;
            args.items = items;
            if (!CollectionUtils2.isEmpty(items)) {
                args.timeMillis = getPeerUid(items.get(0));
            }

            HomeRecordContainer.getInstance().detailSlot().configure(args);
        }
    }

    /**
     * Single-user records are called back directly; any other record starts a conference through
     * createConfFromRecord. The click is tracked before the null check on the item, so a null
     * record argument throws before anything else runs.
     */
    public static void callFromRecord(final Activity act, final TeleConfRecordObject record) {
        Tracker2.getTracker().ctrlClicked("call_record_call_menu_list_click");
        final ConfRecordItem item = record.recordItem;
        if (item != null) {
            if (item.isSingleUserCall()) {
                // The identity is built from the record's own fields: peer uid, phone number, nick
                // used as the display name, and the first icon's media id. Every branch below
                // falls back to this identity when nothing better is available.
                final UserIdentityObject identityObject = new UserIdentityObject();
                if (!TextUtils.isEmpty(item.targetUids)) {
                    identityObject.uid = getPeerUid(item);
                }

                identityObject.mobile = item.phoneNum;
                identityObject.isActive = item.isUserActive();
                identityObject.nick = item.targetNicks;
                identityObject.displayName = item.targetNicks;
                identityObject.isDingSimCard = item.isDingSimCard();
                if (record.userIcons != null && !record.userIcons.isEmpty()) {
                    UserIconObject obj = record.userIcons.get(0);
                    if (obj != null) {
                        identityObject.mediaId = obj.mediaId;
                    }
                }

                // For system call-log entries, a short lookup by mobile number is tried first when
                // the network is up. A found profile is called with the record's mobile and source
                // 1 forced onto it. The lookup failing or returning null, or being offline, calls
                // with the local identity instead.
                if (item.isSystemCallLog) {
                    identityObject.source = 1;
                    if (ActivityUtils.isNetworkConnected((Context)null)) {
                        ContactUtils.searchUserProfileByMobileWithType((String)null, identityObject.mobile, 1000, new DataCallback() {
                            public void onDataReceived(Object o) {
                                this.handleProfile((UserProfileObject)o);
                            }

                            public void handleProfile(UserProfileObject profileObject) {
                                if (profileObject != null) {
                                    UserIdentityObject realUserObj = UserIdentityObject.getUserIdentityObject(profileObject);
                                    // If the profile nick matches the masked form of its mobile
                                    // number, the record's plain mobile number is shown as the
                                    // nick instead.
                                    if (PhoneNumberFormatter.matchesMaskedNumber(realUserObj.nick, realUserObj.mobile)) {
                                        realUserObj.nick = identityObject.mobile;
                                    }

                                    realUserObj.mobile = identityObject.mobile;
                                    realUserObj.source = 1;
                                    TeleCallManager.getInstance().startCallWithDefault(act, realUserObj, TelQuickStartSource.CALL_LOG);
                                } else {
                                    TeleCallManager.getInstance().startCallWithDefault(act, identityObject, TelQuickStartSource.CALL_LOG);
                                }

                            }

                            public void onException(String errorCode, String reason) {
                                Logger3.info("tele_conf", "TeleConfRecordHelper", StringUtils2.join(new String[]{errorCode, reason}));
                                TeleCallManager.getInstance().startCallWithDefault(act, identityObject, TelQuickStartSource.CALL_LOG);
                            }

                            public void onProgress(Object o, int i) {
                            }
                        });
                    } else {
                        TeleCallManager.getInstance().startCallWithDefault(act, identityObject, TelQuickStartSource.CALL_LOG);
                    }
                } else if (item.isYourVIP) {
                    String corpId = item.getOrgCorpId();
                    if (!TextUtils.isEmpty(corpId)) {
                        TeleCallManager.getInstance().startCallByUid(act, corpId, identityObject.uid, TelQuickStartSource.CALL_LOG);
                    } else {
                        Tracker2.getTracker().ctrlClicked("phone_calllist_vip_servicecall_quite_org_click");
                        Logger3.info("tele_conf", "TeleConfRecordHelper", "Invalid corp id when vip call");
                        ConferenceDialogs.showAlreadyQuitDialog(act);
                    }
                } else {
                    // Source 1 is set for callType 7 or whenever a mobile number is present.
                    if (7 == item.callType || !TextUtils.isEmpty(identityObject.mobile)) {
                        identityObject.source = 1;
                    }

                    Bundle bundle = new Bundle();
                    // The bundle flag is true only for users who are not active.
                    bundle.putBoolean("conf_call_biz_call_with_mobile", identityObject.isActive ? false : true);
                    TeleCallManager.getInstance().startCallWithBundle(act, identityObject, TelQuickStartSource.CALL_LOG, bundle);
                }
            } else {
                createConfFromRecord(act, item);
            }

        }
    }

    /**
     * Starts a conference sheet for the record's participants. A boolean extra on the activity's
     * intent acts as a lock: it is set here and cleared in each callback, so a second tap while
     * profiles load returns early. The activity gets a new intent if it has none. A record whose
     * uid list splits into nothing shows an error toast.
     */
    public static void createConfFromRecord(final Activity act, final ConfRecordItem item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.targetUids)) {
                String[] targetUidArr = TextUtils.split(item.targetUids, ",");
                if (targetUidArr != null && targetUidArr.length > 0) {
                    Intent intent = act.getIntent();
                    if (intent == null) {
                        intent = new Intent();
                        act.setIntent(intent);
                    }

                    // Guards against starting a second conference while one is being created
                    boolean createConfFlag = intent.getBooleanExtra("ConfCreatedFlag", false);
                    if (createConfFlag) {
                        return;
                    }

                    intent.putExtra("ConfCreatedFlag", true);
                    final Map<String, String> extraInfo = ConfRecordParams.buildRecordExtras(item, targetUidArr);
                    // With one uid, that profile is loaded and the sheet opens with it alone. Its
                    // display name is replaced by the record's targetNicks whenever the two
                    // differ, so the sheet shows the name from the record.
                    if (targetUidArr.length == 1) {
                        final Intent confIntent = intent;
                        ContactUtils.getUserProfileInMerge2(Long.valueOf(targetUidArr[0]), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<UserProfileObject>() {
                            public void onDataReceived(UserProfileObject userProfileObject) {
                                this.handleProfile(userProfileObject);
                            }

                            public void handleProfile(UserProfileObject profile) {
                                // The lock is released before the profile is checked, so a null
                                // identity still allows another attempt.
                                confIntent.putExtra("ConfCreatedFlag", false);
                                UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(profile);
                                if (identityObject != null) {
                                    if (!identityObject.displayName.equals(item.targetNicks)) {
                                        identityObject.displayName = item.targetNicks;
                                    }

                                    List<UserIdentityObject> userIdentityObjectList = new ArrayList<>();
                                    userIdentityObjectList.add(identityObject);
                                    TeleCallManager.getInstance().showMeetingSheetForUsersWithExtra(act, userIdentityObjectList, TelQuickStartSource.CALL_LOG, extraInfo);
                                    Map<String, String> trackerMap = new HashMap<>();
                                    trackerMap.put("type", "single");
                                    trackerMap.put("kw", "{" + identityObject.uid + "}");
                                    Tracker2.getTracker().ctrlClicked("meeting_creat_from_confrecord", trackerMap);
                                }
                            }

                            public void onException(String errorCode, String reason) {
                                // A failed lookup releases the lock and shows the
                                // create-call-failure toast.
                                confIntent.putExtra("ConfCreatedFlag", false);
                                ActivityUtils.showToast(act.getString(ResourceIds4.StringRes.create_call_fail));
                            }

                            public void onProgress(Object o, int i) {
                            }
                        }, DataCallback.class, act));
                    } else {
                        // For several uids, every uid except the signed-in user's is kept.
                        // Long.parseLong throws NumberFormatException on a non-numeric entry,
                        // ending the call with the lock still set. Offline state is passed to the
                        // list lookup.
                        List<Long> uidList = new ArrayList<>();
                        String[] array = targetUidArr;
                        int i = 0;

                        for (int length = targetUidArr.length; i < length; ++i) {
                            String uid = array[i];
                            long tmpUid = Long.parseLong(uid);
                            if (tmpUid != AppContextHolder.getInstance().getSession().getUid()) {
                                uidList.add(tmpUid);
                            }
                        }

                        boolean isOffLine = !ActivityUtils.isNetworkConnected((Context)null);
                        final Intent confIntent = intent;
                        ContactUtils.getUserProfileListOpt(uidList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<List<UserProfileObject>>() {
                            public void onDataReceived(List<UserProfileObject> o) {
                                this.handleProfiles(o);
                            }

                            public void handleProfiles(List<UserProfileObject> profiles) {
                                // The lock is always released; the sheet is shown only for a
                                // non-empty profile list.
                                confIntent.putExtra("ConfCreatedFlag", false);
                                if (profiles != null && profiles.size() != 0) {
                                    List<UserIdentityObject> userIdentityObjectList = new ArrayList<>();
                                    Iterator<UserProfileObject> iterator = profiles.iterator();

                                    while (iterator.hasNext()) {
                                        UserProfileObject profileObject = iterator.next();
                                        UserIdentityObject realUserObj = UserIdentityObject.getUserIdentityObject(profileObject);
                                        userIdentityObjectList.add(realUserObj);
                                    }

                                    TeleCallManager.getInstance().showMeetingSheetForUsersWithExtra(act, userIdentityObjectList, TelQuickStartSource.CALL_LOG, extraInfo);
                                    DDStringBuilder groupString = DDStringBuilderProxy.getDDStringBuilder();

                                    // Joins the uids with commas for tracking; uids 11 and 22
                                    // become the keyword "{11,22}".
                                    for (int i = 0; i < userIdentityObjectList.size(); ++i) {
                                        groupString.append(userIdentityObjectList.get(i).uid);
                                        if (i != userIdentityObjectList.size() - 1) {
                                            groupString.append(",");
                                        }
                                    }

                                    String groupStringTmp = groupString.toString();
                                    Map<String, String> trackerMap = new HashMap<>();
                                    trackerMap.put("type", "group");
                                    trackerMap.put("kw", "{" + groupStringTmp + "}");
                                    Tracker2.getTracker().ctrlClicked("confrecord_group_click", trackerMap);
                                }
                            }

                            public void onException(String errorCode, String reason) {
                                confIntent.putExtra("ConfCreatedFlag", false);
                                ActivityUtils.showToast(act.getString(ResourceIds4.StringRes.create_call_fail));
                            }

                            public void onProgress(Object o, int i) {
                            }
                        }, DataCallback.class, act), isOffLine);
                    }

                } else {
                    ActivityUtils.showToast(act.getString(ResourceIds4.StringRes.error_record));
                }
            }
        }
    }

    /**
     * Shows a delete confirmation only while the activity is valid. The confirm button runs
     * deleteCallback if it is non-null; the cancel button does nothing more.
     */
    public static void confirmDeleteRecord(Activity act, final Runnable deleteCallback) {
        if (ActivityUtils.isActivityValid(act)) {
            (new DDAppCompatAlertDialog.Builder(act)).setMessage(ResourceIds4.StringRes.delete_tele_record).setPositiveButton(ResourceIds4.StringRes.sure, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (deleteCallback != null) {
                        deleteCallback.run();
                    }

                }
            }).setNegativeButton(ResourceIds4.StringRes.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Empty or null links are ignored; other links go to the detail-page navigator unchanged.
     */
    public static void openRecordLink(Activity activity, String link) {
        if (!TextUtils.isEmpty(link)) {
            DingUtils.navToDingDetailPage(activity, link);
        }
    }

    /**
     * Shows a one-page invite dialog for a positive uid on a valid activity, with the user name
     * put into the tip text. Each button dismisses the dialog itself before its action. Tapping
     * outside also dismisses it.
     */
    public static void showInviteDialog(final Activity activity, final long uid, final String user) {
        if (uid > 0L) {
            if (ActivityUtils.isActivityValid(activity)) {
                final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
                List<Bundle> dataList = new ArrayList<>();
                Bundle data = new Bundle();
                data.putInt("resource", ResourceIds4.DrawableRes.conf_invite_icon_for_all);
                data.putString("title", activity.getString(ResourceIds4.StringRes.and_conf_free_call_topic));
                data.putString("content", activity.getString(ResourceIds4.StringRes.and_conference_invite_user_tip, new Object[]{user}));
                dataList.add(data);
                dialog.setPages(dataList);
                dialog.setPositiveText(activity.getString(ResourceIds4.StringRes.conf_txt_send_invite_smsmsg));
                dialog.setNegativeText(activity.getString(ResourceIds4.StringRes.conf_txt_send_invite_wechat));
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Logger3.info("tele_conf", "TeleConfRecordHelper", "clk send sms");
                        Tracker2.getTracker().ctrlClicked("phone_invite_sendsms_click");
                        dialog.dismiss();
                        // This button asks the conference manager to remove the record for uid. It
                        // shows a toast only on success; a failure is ignored.
                        ConferenceManager3.getInstance().removeConfRecord(uid, new ConfCallbacks.StateCallback<Void>() {
                            public void onSuccess(Void aVoid) {
                                Logger3.info("tele_conf", "TeleConfRecordHelper", "clk send sms succ");
                                ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_invite_user_toast_tip);
                            }

                            public void onFailure(String errorCode, String errorMsg, Throwable throwable) {
                            }
                        });
                    }
                });
                dialog.setNegativeClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Logger3.info("tele_conf", "TeleConfRecordHelper", "clk send wechat");
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("to", "wechat");
                        paramMap.put("type", "call");
                        Tracker2.getTracker().ctrlClicked("share_to", paramMap);
                        // This button shares an invite card. The current user's avatar media id is
                        // used as the picture and may stay null if no profile extension exists.
                        // The share manager is created before the share box is shown.
                        String mediaId = null;
                        UserProfileObject userProfileObject = ContactUtils.getCurrentUserProfileExtension();
                        if (userProfileObject != null) {
                            mediaId = userProfileObject.avatarMediaId;
                        }

                        String title = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_invite_wechat_content);
                        String allTitle = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_invite_wechat_title);
                        String shareBoxTitle = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_send_invite_sharebox_title, new Object[]{user});
                        List<BaseShareUnit> shareUnits = TeleConfRecordHelper.buildShareUnits(activity);
                        ShareInfo shareInfo = TeleConfRecordHelper.buildShareInfo(allTitle, title, "www.confapp.example", mediaId);
                        ShareBridge2.createShareManager(activity, (WebView)null);
                        ShareBridge2.showShareActionBox2(activity, shareBoxTitle, shareUnits, shareInfo);
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    /**
     * Opens the feedback page only for a non-null activity and non-empty message. The rewriter
     * adds two launch flags and passes the message and quality time as extras on the outgoing
     * intent.
     */
    public static void openFeedback(Activity activity, final String message, final long qualityTime) {
        if (activity != null) {
            if (!TextUtils.isEmpty(message)) {
                ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.confapp.example/conference/feedback.html", new IntentRewriter() {
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("message", message);
                        intent.putExtra("conf_quality_time", qualityTime);
                        return intent;
                    }
                });
            }
        }
    }
}
