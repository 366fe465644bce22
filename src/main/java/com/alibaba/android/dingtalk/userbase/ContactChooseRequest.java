/*
 * Carries the settings for one contact-choosing screen as a single Serializable object, which
 * callers can only create through the nested Builder. Each Builder setter writes a field of one
 * wrapped request and returns the Builder, so calls can be chained. Most setters also add the
 * field's name to requestCollect when the new value departs from that field's default, or when a
 * reference is non-null, so the set lists which options a caller actually supplied. Readers use
 * plain getters, and the set only grows until clearRequestCollect empties it. builder() wraps the
 * existing instance rather than a copy, so later setter calls change a request that is already in
 * use. ContactChooseCallback is the stored hook for a selection count that passes the limit.
 */
package com.alibaba.android.dingtalk.userbase;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The field initializers below are the defaults that the Builder setters compare against when they
 * decide whether to record a key. For example, mChooseMode starts at 2, so chooseMode(2) records
 * nothing, while chooseMode(1) adds "mChooseMode".
 */
public class ContactChooseRequest implements Serializable {

    /**
     * These are plain string constants. initFragmentKey accepts any string, and nothing in this
     * class checks a value against these keys.
     */
    public static final String FRAGMENT_KEY_LOCAL_CONTACT = "LocalContactFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT_SEARCH = "LocalContactSearchFragment";
    public static final String FRAGMENT_KEY_ORG_CONTACT = "OrgContactFragment";
    public static final String FRAGMENT_KEY_EDIT_ORG_CONTACT = "EditOrgContactFragment";
    public static final String FRAGMENT_KEY_FRIEND = "FriendsFragment";
    public static final String FRAGMENT_KEY_FRIEND_SEARCH = "FriendsSearchFragment";
    public static final String FRAGMENT_KEY_CONVERSATION = "GroupConversationFragment";
    public static final String FRAGMENT_KEY_CRM = "CrmListFragment";
    public static final String FRAGMENT_KEY_CRM_FOLLOWER = "CrmCustomerFollower";
    public static final String FRAGMENT_KEY_USER = "UsersFragment";
    public static final String FRAGMENT_KEY_DEVICE = "DeviceListFragment";
    public static final String FRAGMENT_KEY_COMMON_ORG_CONTACT = "CommonOrgContactFragment";
    public static final String FRAGMENT_KEY_ORG_LOCAL_DEPT = "OrgSelectLocalDeptFragment";

    public static final String FRAGMENT_KEY_CONVERSATION_MEMBER = "onversationMembersFragment";
    /**
     * 通讯录首页联系人
     */
    public static final String FRAGMENT_KEY_HOME_CONTACT = "HomeContactFragment";
    /**
     * 通讯录首页联系人入口搜索
     */
    public static final String FRAGMENT_KEY_HOME_SEARCH_CONTACT = "HomeContactSearchFragment";

    /**
     * These are deprecated action codes. menuAction() stores any int and records its key whenever
     * the value is non-zero, so passing either MENU_QUIT_TEAM (2) or MENU_QUIT_ORGANIZATION (3)
     * adds "mMenuAction" to requestCollect.
     */
    @Deprecated
    public static final int MENU_QUIT_TEAM = 2;
    @Deprecated
    public static final int MENU_QUIT_ORGANIZATION = 3;
    /**
     * choose mode
     */
    private int mChooseMode = 2;
    /**
     * show external contact data?
     */
    private boolean mHideExternalContact = true;
    /**
     * show labelContact ?
     */
    private boolean mShowLabelContact = true;
    /**
     * show organization contact ?
     */
    private boolean mShowOrgRelationContact = true;

    /**
     * 最多支持选择的总人数
     */
    private int mChooseCountLimit = 1000;

    /**
     * 来自 Intent 的最多支持选择的总人数
     */
    private int mChooseCountLimitByIntent = 1000;

    /**
     * 最少要选择的人数
     */
    private int mLeastChooseCount = 1;

    /**
     * 选人数量到达限制时弹出toast内容
     */
    private String mChooseLimitTips;
    /**
     * page title
     */
    private String mTitle;

    /**
     * Only confirmTitle() sets this field, and it records "mConfirmTitle" once a non-null title
     * arrives. Without that call the field stays null.
     */
    private String mConfirmTitle;
    /**
     * identify flag for multiple fragments situation
     */
    private String mIdentifyFlag;
    /**
     * fragment node name
     */
    private String mNodeName;
    /**
     * current node
     */
    private OrgNodeItemObject mCurrentNode;
    /**
     * 不推荐使用，统计用，没有业务含义
     */
    private String mFromSource;
    /**
     * single choose only action
     */
    private int mChooseAction = 0;
    /**
     * 不推荐使用，用于团队的Activity
     */
    @Deprecated
    private int mMenuAction;
    /**
     * for single choose action's dialog tips
     */
    @Deprecated
    private String mSingleChooseDialogTips;
    /**
     * 显示什么位置的人和群列表用户控制显示的内容
     */
    private long mDisplayOid = 0;
    /**
     * current user's group list attached to mDisplayOid param
     */
    private long mChooseOid = 0;
    /**
     * 使用自定义的,针对人的筛选条件
     */
    private FilterObject mFilterObject;
    /**
     * 跳转到指定的一个会话群
     */
    private String mConversationId;
    /**
     * 显示群Title
     */
    private String mConversationTitle;
    /**
     * 定义一个初始化的Fragment
     */
    private String mInitFragmentKey;
    /**
     * Tab the picker opens on, whether its search filter is on and whether its entry rows show.
     */
    private int mDefaultTabIndex;
    private boolean mFilterEnabled;
    private boolean mEntryVisible = true;
    /**
     * 能否更改部门
     */
    private boolean mChangeDept = true;
    /**
     * 显示所有可选的已存在的群列表
     */
    private boolean mShowChooseExistedGroup = false;

    /**
     * Read through the deprecated isShowClassGroup(). It defaults to false, and its key is
     * recorded only when showClassGroup(true) is called.
     */
    private boolean mShowClassGroup;

    /**
     * 选择完成后的操作标记，是否要进入 rellationConversationActivity
     */
    private boolean mShowGroup;

    /**
     * Show friend contact menu?
     */
    private boolean mShowFriends = true;
    /**
     * Show the search box, the bar of selected contacts, the ding contacts entry and the
     * organization entry? The screen offers each unless a caller turns it off.
     */
    private boolean mShowSearch = true;
    private boolean mShowSelectedBar = true;
    private boolean mShowDingContacts = true;
    private boolean mShowOrganization = true;
    /**
     * direct to group
     */
    private boolean mDirect2Group;
    /**
     * direct to chat
     */
    private boolean mDirect2Conversation;
    /**
     * friends group guise
     */
    private boolean mShowLocalFriends = true;
    /**
     * Defaults to true, like mShowLocalFriends, so showCommonFriends records its key only when
     * this option is turned off.
     */
    private boolean mShowCommonFriends = true;
    /**
     * show smart devices?
     */
    private boolean mShowSmartDevice = false;

    /**
     * show conference rooms?
     */
    private boolean mShowConferenceRoom = false;

    /**
     * can choose current user?
     */
    private boolean mCanChooseCurrentUser = false;

    /**
     * show crm tab
     */
    private boolean mShowCrmCustom;

    /**
     * 判断是否有权限管理当前联系人界面
     */
    private boolean mCanManageContact = false;

    /**
     * 是否支持固话
     */
    private boolean mSupportFixLine = false;

    /**
     * 来源于管理组织
     */
    private boolean mIsFromManageOrgActivity = false;

    /**
     * 判断当前用户在选人界面时的角色
     */
    private int mUserRole;
    /**
     * 是否采用内存模式
     */
    @Deprecated
    private boolean mIsMemoryMode = false;
    /**
     * 内存模式下使用的全局文件描述符号
     */
    @Deprecated
    private  int mMemoryFileDescriptor = 0;
    /**
     * 内存模式下临时文件的大小
     */
    @Deprecated
    private int mMemoryFileSize = 0;

    /**
     * 权限等级
     */
    private int mAuthLevel = 0;

    /**
     * 部门ID
     */
    private long mDepartId = 0;

    /**
     * Zero is the untouched value. startType() records "mStartType" for any other int, negative
     * values included, and stores that int without a range check.
     */
    private int mStartType = 0;

    /**
     * activity处理选人结果的外部回调接口
     */
    private ActivityLogicInjecter mChooseResultHandler;

    /**
     * activity处理选择会话结果的外部回调接口
     */
    private ActivityLogicInjecter mChooseConversationHandler;

    /**
     * 选人数量超出限制时的外部回调接口
     */
    private ContactChooseCallback mContactChooseCallback;

    /**
     * deliver error result to activity chosen logic
     */
    private boolean mDeliverErrorResult = false;

    /**
     * is only show local contact?
     */
    private boolean mShowOnlyLocalContact = false;

    /**
     * Defaults to false. forwardMsg(true) is the only call that puts this field's key into
     * requestCollect.
     */
    private boolean mForwardMsg = false;

    /**
     * 标注是否是从分享来的
     */
    private boolean mFromShare = false;

    /**
     * 标识是否是从邮箱来的
     */
    private boolean mFromMail = false;
    /**
     * 选择列表不显示自己
     */
    private boolean mFilterMyself = false;

    /**
     * 退出组织的status参数
     */
    private int mOrgQuitAction;

    /**
     * Stays null until showDialogTips() receives a non-null string. getShowDialogTips() then
     * returns that same string reference.
     */
    private String mShowDialogTips;
    /**
     * 已选人员
     */
    private ArrayList<UserIdentityObject> mSelectedUserList;
    /**
     * 不允许选择的人员
     */
    private ArrayList<UserIdentityObject> mUnCheckUserList;
    /**
     * 请求选择的人员
     */
    private ArrayList<UserIdentityObject> mRequestUserList;
    /**
     * 邀请外部人员
     */
    private ArrayList<UserIdentityObject> mInvitedUserList;
    /**
     * 已选部门
     */
    private ArrayList<OrgDeptObject> mSelectedDeptList;
    /**
     * 不允许选择的部门
     */
    private ArrayList<OrgDeptObject> mUnCheckDeptList;
    /**
     * 请求选择的部门
     */
    private ArrayList<OrgDeptObject> mRequestDeptList;
    /**
     * 已选群组
     */
    private ArrayList<DingtalkConversation> mSelectedGroupList;
    /**
     * 不允许选择的群组
     */
    private ArrayList<DingtalkConversation> mUnCheckGroupList;
    /**
     * 请求选择的群组
     */
    private ArrayList<DingtalkConversation> mRequestGroupList;

    /**
     * Zero is the unset value. labelId() records "mLabelId" for any non-zero id, so a label id of
     * 0 looks the same as no label at all.
     */
    private long mLabelId;
    /**
     * valid when selected data contains group, determine whether or not
     * need to load conversation IDs or not
     */
    private boolean mLoadConversation = true;
    /**
     * 显示是否创建身份失败的提示
     */
    private boolean mPromptUserIdentityCreationError = true;
    /**
     * delete user from contact flag
     */
    private boolean mDeleteNeedConfirm;
    /**
     * Both delete-confirm strings are written only by the deprecated deleteConfirmTitle2 and
     * deleteConfirmDesc2 setters. Each is read by two getters that return the same field:
     * deleteConfirmTitle/getDeleteConfirmTitle and deleteConfirmDesc/getDeleteConfirmDesc.
     */
    private String mDeleteConfirmTitle;
    /**
     * Stays null unless deleteConfirmDesc2 receives a non-null value. The key recorded is
     * "mDeleteConfirmDesc", which is the field name, not the setter name.
     */
    private String mDeleteConfirmDesc;
    /**
     * 是否显示面对面建群
     */
    private boolean mShowF2FCreateGroup = true;

    /******************************************** SSO拓展参数定义 ********************************************/

    /**
     * is this request from ssl sso
     */
    private int mOrigin;
    /**
     * extended data used in ssl sso data transfer
     */
    private String mOriginMeta;

    /**
     * 控制是否显示生态组织，默认是不显示
     */
    private boolean mShowOrgEcological = false;

    /**
     * 过滤生态组织
     */
    private boolean mFilterOrgEcological = false;

    /******************************************** 邀请拓展参数定义 ********************************************/
    private String inviteTitle;

    /**
     * Unlike most fields, the invite fields carry no m prefix, and their requestCollect keys use
     * these bare names, such as "inviteSubTitle". Lookups in the set must use that exact spelling.
     */
    private String inviteSubTitle;

    /**
     * inviteScene() stores the argument as given. A null argument still overwrites any earlier
     * scene, but it adds no key.
     */
    private String inviteScene;

    /**
     * Defaults to false. disableInvite(true) records the key "disableInvite", and a later
     * disableInvite(false) resets the value but leaves that key in place.
     */
    private boolean disableInvite;

    /**
     * 分群选择满了， 自动跳转到下一级别的部门探查，知道可选人数大于0才允许勾选
     */
    private boolean mEnableAutoJumpDepart;

    /******************************************** 各种拓展参数定义 ********************************************/
    /**
     * 是否允许选择群组
     */
    private boolean mEnablePickGroups;
    /**
     * 是否显示“创建公司圈子”
     */
    private boolean mShowCreateCommunity;

    /**
     * 选择结果回调的时候，切换的场景
     */
    private String mScene;
    /**
     * 联系人选择来源，用户埋点
     */
    private String mStatisticsFrom;

    /**
     * 支持的域账号分组,多个参数可以共存
     */
    private String[] domainChooseGroup;

    /**
     * 分享从邮箱过来的邮件Id
     */
    private String mMailMsgId;

    /**
     * 是否转发名片
     */
    private boolean mForwardNameCard;

    /**
     * 是否来自JSAPI
     */
    private boolean mFromJsApi;
    /**
     * 消息key，来自JSAPI
     */
    private String mMessageId;

    /**
     * 菜单序列号
     */
    private long mMenuSeed;

    /**
     * 是否来自空间模块
     */
    private boolean mFromSpace;
    /**
     * 是否是企业群创建群
     */
    private boolean mEnterpriseGroupConversation;

    /**
     * 是否使用外部的界面Fragment
     */
    private boolean mUseExternalLogic;

    /**
     * 定义界面跳转的Fragment
     */
    private Serializable mConversationFromContactLogic;

    /**
     * 使用新的联系人选择器插件化能力
     */
    private String mContactSelectPluginConfigId;

    /**
     * 是否显示创建团队的菜单
     */
    private boolean mShowCreateTeamMenu;

    /**
     * 透传Bundle
     */
    private Bundle mThroughBundle;
    /**
     * 不推荐使用
     *
     * 用来表示选择列表是针对部门还是部门的人来的
     */
    private boolean mShowRootOrg;

    /**
     * fragment 的请求集合
     */
    private Set<String> requestCollect = new HashSet<>();

    /**
     * 过滤指定orgCorpId的组织成员
     */
    private ArrayList<Long> mFilterOrgList;

    /**
     * Private, so instances come only from the no-argument Builder constructor. The field
     * initializers above supply every default, and requestCollect starts empty.
     */
    private ContactChooseRequest() {

    }

    public boolean isEnableAutoJumpDepart() {
        return mEnableAutoJumpDepart;
    }

    /**
     * Writes the field directly and, unlike Builder.enableAutoJumpDepart, never adds
     * "mEnableAutoJumpDepart" to requestCollect. The set therefore reflects only Builder calls.
     */
    public void setEnableAutoJumpDepart(boolean enableAutoJumpDepart) {
        this.mEnableAutoJumpDepart = enableAutoJumpDepart;
    }

    public boolean isFilterMyself() {
        return mFilterMyself;
    }

    public boolean isShowGroup() {
        return mShowGroup;
    }

    public String getStatisticsFrom() {
        return mStatisticsFrom;
    }

    /**
     * Returns 2 unless chooseMode() stored another value. Any int is accepted there, so callers
     * reading this must handle values other than the ones they expect.
     */
    public int getChooseMode() {
        return mChooseMode;
    }

    public boolean isHideExternalContact() {
        return mHideExternalContact;
    }

    public boolean isShowLabelContact() {
        return mShowLabelContact;
    }

    public boolean isShowOrgRelationContact() {
        return mShowOrgRelationContact;
    }

    /**
     * Returns 1000 unless chooseCountLimit() changed it. This field and mChooseCountLimitByIntent
     * are separate values, and nothing in this class keeps them in step.
     */
    public int getChooseCountLimit() {
        return mChooseCountLimit;
    }

    @Deprecated
    public int getChooseCountLimitByIntent() {
        return mChooseCountLimitByIntent;
    }

    /**
     * Defaults to 1. leastChooseCount() stores any int with no check against mChooseCountLimit, so
     * a minimum above the maximum is possible here.
     */
    public int getLeastChooseCount() {
        return mLeastChooseCount;
    }

    public String getChooseLimitTips() {
        return mChooseLimitTips;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getConfirmTitle() {
        return mConfirmTitle;
    }

    public String getIdentifyFlag() {
        return mIdentifyFlag;
    }

    public String getNodeName() {
        return mNodeName;
    }

    @Deprecated
    public String getFromSource() {
        return mFromSource;
    }

    public int getChooseAction() {
        return mChooseAction;
    }

    @Deprecated
    public int getMenuAction() {
        return mMenuAction;
    }

    @Deprecated
    public String getSingleChooseDialogTips() {
        return mSingleChooseDialogTips;
    }

    /**
     * Returns 0 when displayOid() was never called with a non-zero id. Because 0 is the unset
     * marker, a real id of 0 cannot be distinguished from no id.
     */
    public long getDisplayOid() {
        return mDisplayOid;
    }

    public long getChooseOid() {
        return mChooseOid;
    }

    /**
     * The returned FilterObject is the same reference handed to filterObject(). The Builder makes
     * no copy, so changes to it by either side are seen by both.
     */
    public FilterObject getFilterObject() {
        return mFilterObject;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public String getConversationTitle() {
        return mConversationTitle;
    }

    public OrgNodeItemObject getCurrentNode() {
        return mCurrentNode;
    }

    /**
     * Returns null unless initFragmentKey() received a string. The value is not restricted to the
     * FRAGMENT_KEY_ constants declared above.
     */
    public String getInitFragmentKey() {
        return mInitFragmentKey;
    }

    public int getDefaultTabIndex() {
        return mDefaultTabIndex;
    }

    public boolean isFilterEnabled() {
        return mFilterEnabled;
    }

    public boolean isEntryVisible() {
        return mEntryVisible;
    }

    public boolean isChangeDept() {
        return mChangeDept;
    }

    public boolean isShowChooseExistedGroup() {
        return mShowChooseExistedGroup;
    }

    @Deprecated
    public boolean isShowClassGroup() {
        return mShowClassGroup;
    }

    public boolean isShowFriends() {
        return mShowFriends;
    }

    public boolean isShowSearch() {
        return mShowSearch;
    }

    public boolean isShowSelectedBar() {
        return mShowSelectedBar;
    }

    public boolean isShowDingContacts() {
        return mShowDingContacts;
    }

    public boolean isShowOrganization() {
        return mShowOrganization;
    }

    public boolean isDirect2Group() {
        return mDirect2Group;
    }

    public boolean isDirect2Conversation() {
        return mDirect2Conversation;
    }

    public boolean isShowLocalFriends() {
        return mShowLocalFriends;
    }

    public boolean isShowCommonFriends() {
        return mShowCommonFriends;
    }

    public boolean isShowSmartDevice() {
        return mShowSmartDevice;
    }

    @Deprecated
    public boolean isShowConferenceRoom() {
        return mShowConferenceRoom;
    }

    public boolean isShowF2FCreateGroup() {
        return mShowF2FCreateGroup;
    }

    public boolean isShowOrgEcological() {
        return mShowOrgEcological;
    }

    public boolean isFilterOrgEcological() {
        return mFilterOrgEcological;
    }

    public boolean isCanChooseCurrentUser() {
        return mCanChooseCurrentUser;
    }

    @Deprecated
    public boolean isShowCrmCustom() {
        return mShowCrmCustom;
    }

    @Deprecated
    public boolean isCanManageContact() {
        return mCanManageContact;
    }

    public boolean isSupportFixLine() {
        return mSupportFixLine;
    }

    @Deprecated
    public boolean isFromManageOrgActivity() {
        return mIsFromManageOrgActivity;
    }

    @Deprecated
    public boolean isMemoryMode() {
        return mIsMemoryMode;
    }

    @Deprecated
    public int getMemoryFileDescriptor() {
        return mMemoryFileDescriptor;
    }

    @Deprecated
    public int getMemoryFileSize() {
        return mMemoryFileSize;
    }

    public int getAuthLevel() {
        return mAuthLevel;
    }

    public long getDepartId() {
        return mDepartId;
    }

    public int getStartType() {
        return mStartType;
    }

    @Deprecated
    public int getUserRole() {
        return mUserRole;
    }

    public ActivityLogicInjecter getChooseResultHandler() {
        return mChooseResultHandler;
    }

    public ActivityLogicInjecter getChooseConversationHandler() {
        return mChooseConversationHandler;
    }

    public ContactChooseCallback getContactChooseCallback() {
        return mContactChooseCallback;
    }

    public boolean isDeliverErrorResult() {
        return mDeliverErrorResult;
    }

    public boolean isShowOnlyLocalContact() {
        return mShowOnlyLocalContact;
    }

    public boolean isForwardMsg() {
        return mForwardMsg;
    }
    public boolean isFromShare() {
        return mFromShare;
    }

    /**
     * Returns 0 unless orgQuitAction() stored a non-zero value. That setter records its key in the
     * same non-zero case.
     */
    public int getOrgQuitAction() {
        return mOrgQuitAction;
    }

    public String getShowDialogTips() {
        return mShowDialogTips;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * request. The list is null before any selectedUserList() call and after
     * clearSelectedUserList(). After selectedUserList() it is never null, at worst empty.
     */
    public ArrayList<UserIdentityObject> getSelectedUserList() {
        return mSelectedUserList;
    }

    /**
     * Stores the caller's list reference as-is: no copy, no null check and no requestCollect
     * entry, unlike Builder.selectedUserList, which copies.
     */
    public void setSelectedUserList(ArrayList<UserIdentityObject> selectedUserList) {
        this.mSelectedUserList = selectedUserList;
    }

    /**
     * Follows the same sharing rule as getSelectedUserList: the internal list is returned. It is
     * null until unCheckUserList() runs and at least an empty list afterwards.
     */
    public ArrayList<UserIdentityObject> getUnCheckUserList() {
        return mUnCheckUserList;
    }

    public ArrayList<UserIdentityObject> getRequestUserList() {
        return mRequestUserList;
    }

    @Deprecated
    public ArrayList<UserIdentityObject> getInvitedUserList() {
        return mInvitedUserList;
    }

    /**
     * Returns the internal dept list directly. selectedDeptList() replaces it with a fresh copy on
     * each call, so an earlier returned reference stops reflecting the request after another call.
     */
    public ArrayList<OrgDeptObject> getSelectedDeptList() {
        return mSelectedDeptList;
    }

    public ArrayList<OrgDeptObject> getUnCheckDeptList() {
        return mUnCheckDeptList;
    }

    public ArrayList<OrgDeptObject> getRequestDeptList() {
        return mRequestDeptList;
    }

    /**
     * Returns the internal group list directly. It is null until selectedGroupList() runs and
     * never null after that.
     */
    public ArrayList<DingtalkConversation> getSelectedGroupList() {
        return mSelectedGroupList;
    }

    public ArrayList<DingtalkConversation> getUnCheckGroupList() {
        return mUnCheckGroupList;
    }

    public ArrayList<DingtalkConversation> getRequestGroupList() {
        return mRequestGroupList;
    }

    public long getLabelId() {
        return mLabelId;
    }

    public boolean isLoadConversation() {
        return mLoadConversation;
    }

    /**
     * Reads the same boolean as the deprecated isDeleteNeedConfirm, so the two always return the
     * same value.
     */
    public boolean hasDeleteNeedConfirm() {
        return mDeleteNeedConfirm;
    }

    /**
     * Returns the same string as getDeleteConfirmTitle. The same pairing holds between
     * deleteConfirmDesc and getDeleteConfirmDesc.
     */
    public String deleteConfirmTitle() {
        return mDeleteConfirmTitle;
    }

    public String deleteConfirmDesc() {
        return mDeleteConfirmDesc;
    }

    /**
     * 0 means no origin was given. origin() records "mOrigin" for every other int.
     */
    public int getOrigin() {
        return mOrigin;
    }

    public String getOriginMeta() {
        return mOriginMeta;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteSubTitle() {
        return inviteSubTitle;
    }

    public String getInviteScene() {
        return inviteScene;
    }

    public boolean isDisableInvite() {
        return disableInvite;
    }

    public boolean isEnablePickGroups() {
        return mEnablePickGroups;
    }

    public boolean isShowCreateCommunity() {
        return mShowCreateCommunity;
    }

    public String getScene() {
        return mScene;
    }

    /**
     * Returns the array stored by domainChooseGroup() without copying, so writes to its elements
     * by a caller reach this request.
     */
    public String[] getDomainChooseGroup() {
        return domainChooseGroup;
    }

    public boolean isFromMail() {
        return mFromMail;
    }

    public boolean isPromptUserIdentityCreationError() {
        return mPromptUserIdentityCreationError;
    }

    @Deprecated
    public boolean isDeleteNeedConfirm() {
        return mDeleteNeedConfirm;
    }

    @Deprecated
    public String getDeleteConfirmTitle() {
        return mDeleteConfirmTitle;
    }

    @Deprecated
    public String getDeleteConfirmDesc() {
        return mDeleteConfirmDesc;
    }

    public boolean isShowCreateTeamMenu() {
        return mShowCreateTeamMenu;
    }

    /**
     * Reads a field declared just after builder(). It defaults to false, and only
     * needInitCurrentNode(true) records its key.
     */
    public boolean isNeedInitCurrentNode() {
        return mNeedInitCurrentNode;
    }

    @Deprecated
    public boolean isShowRootOrg() {
        return mShowRootOrg;
    }

    public String getMailMsgId() {
        return mMailMsgId;
    }

    public boolean isForwardNameCard() {
        return mForwardNameCard;
    }

    public boolean isFromJsApi() {
        return mFromJsApi;
    }

    public String getMessageId() {
        return mMessageId;
    }

    /**
     * 0 doubles as "no seed". menuSeed(0) stores 0 and records nothing, while any other long adds
     * "mMenuSeed".
     */
    public long getMenuSeed() {
        return mMenuSeed;
    }

    public boolean isFromSpace() {
        return mFromSpace;
    }

    public boolean isEnterpriseGroupConversation() {
        return mEnterpriseGroupConversation;
    }

    public boolean isUseExternalLogic() {
        return mUseExternalLogic;
    }

    /**
     * Returns whatever Serializable object conversationFromContactLogic() stored, by reference.
     * Its concrete type is up to the caller that set it.
     */
    public Serializable getConversationFromContactLogic() {
        return mConversationFromContactLogic;
    }

    public String getContactSelectPluginConfigId() {
        return mContactSelectPluginConfigId;
    }

    /**
     * Returns the Bundle reference handed to throughBundle(), or null if none was given or
     * clearThroughBundle() has run.
     */
    public Bundle getThroughBundle() {
        return mThroughBundle;
    }

    /**
     * May be null. It may also be empty even when "mFilterOrgList" is recorded, because
     * filterOrgList() records the key for any non-null list.
     */
    public ArrayList<Long> getFilterOrgList() {
        return mFilterOrgList;
    }

    /**
     * Only drops the reference; the Bundle object itself is left as it was. requestCollect is not
     * touched, because throughBundle() never adds a key in the first place.
     */
    public void clearThroughBundle() {
        mThroughBundle = null;
    }

    /**
     * Returns the live set, so an entry a caller adds here looks the same as one recorded by a
     * Builder setter. The set is created once with the request and is never replaced.
     */
    public Set<String> getRequestCollect() {
        return requestCollect;
    }

    /**
     * Empties the set in place while every option keeps its value. After this call the getters
     * still return what was set, but requestCollect no longer lists those options. Later Builder
     * calls on the same request start recording again from empty.
     */
    public void clearRequestCollect() {
        requestCollect.clear();
    }

    /**
     * Wraps this very instance, not a copy, so every setter on the returned Builder changes this
     * request and build() hands back the same object. For example,
     * r.builder().chooseMode(1).build() == r holds, and r.getChooseMode() then returns 1.
     */
    public Builder builder() {
        return new Builder(this);
    }

    /**
     * 是否需要初始化当前节点
     * */
    private boolean mNeedInitCurrentNode;

    /**
     * Every setter follows one pattern: assign the field, then add the field's name to
     * requestCollect when the value departs from that field's default. For booleans that default
     * to true the trigger is false, for numbers it is non-zero, and for references it is non-null.
     * Keys are never removed. For example, chooseCountLimit(500) followed by
     * chooseCountLimit(1000) leaves "mChooseCountLimit" recorded even though the value is back at
     * the default.
     */
    public static class Builder {

        /**
         * This is the one request that every setter writes into. build() returns this same
         * reference, so using the Builder after build() keeps changing the request that was
         * already returned.
         */
        private ContactChooseRequest request;

        /**
         * Starts from a fresh request whose field initializers give the defaults and whose
         * requestCollect is empty.
         */
        public Builder() {
            this.request = new ContactChooseRequest();
        }

        /**
         * Reuses an existing request, keeping its current values and its recorded keys. The
         * argument is not null-checked, so a null request fails at the first setter call with a
         * NullPointerException.
         */
        public Builder(ContactChooseRequest request) {
            this.request = request;
        }

        /**
         * Records its key only when the option is enabled. Passing false later clears the value
         * but keeps any key recorded earlier.
         */
        public Builder enableAutoJumpDepart(boolean enableAutoJumpDepart) {
            request.mEnableAutoJumpDepart = enableAutoJumpDepart;
            if (enableAutoJumpDepart) {
                request.requestCollect.add("mEnableAutoJumpDepart");
            }
            return this;
        }

        /**
         * Any non-null string adds "mStatisticsFrom". A null argument sets the field back to null
         * without recording anything.
         */
        public Builder statisticsFrom(String statisticsFrom) {
            request.mStatisticsFrom = statisticsFrom;
            if (statisticsFrom != null) {
                request.requestCollect.add("mStatisticsFrom");
            }
            return this;
        }

        /**
         * 2 is the default mode, so chooseMode(2) records nothing, while chooseMode(1) or
         * chooseMode(0) add "mChooseMode". The int is stored without a range check.
         */
        public Builder chooseMode(int mode) {
            request.mChooseMode = mode;
            if (mode != 2) {
                request.requestCollect.add("mChooseMode");
            }
            return this;
        }

        /**
         * The field defaults to true, so only hideExternalContact(false) records a key. Calling it
         * with true just restores the default value.
         */
        public Builder hideExternalContact(boolean hide) {
            request.mHideExternalContact = hide;
            if (!hide) {
                request.requestCollect.add("mHideExternalContact");
            }
            return this;
        }

        /**
         * Defaults to true, so passing false is the only call that adds "mShowOrgRelationContact".
         */
        public Builder showOrgRelationContact(boolean show) {
            request.mShowOrgRelationContact = show;
            if (!show) {
                request.requestCollect.add("mShowOrgRelationContact");
            }
            return this;
        }

        public Builder showLabelContact(boolean show) {
            request.mShowLabelContact = show;
            if (!show) {
                request.requestCollect.add("mShowLabelContact");
            }
            return this;
        }

        public Builder fromShare(boolean fromShare) {
            request.mFromShare = fromShare;
            if (fromShare) {
                request.requestCollect.add("mFromShare");
            }
            return this;
        }

        public Builder forwardMsg(boolean forwardMsg) {
            request.mForwardMsg = forwardMsg;
            if (forwardMsg) {
                request.requestCollect.add("mForwardMsg");
            }
            return this;
        }

        public Builder filterMyself(boolean filterMyself) {
            request.mFilterMyself = filterMyself;
            if (filterMyself) {
                request.requestCollect.add("mFilterMyself");
            }
            return this;
        }

        /**
         * 1000 matches the field default, so chooseCountLimit(1000) records nothing. Any other
         * value, including 0 or a negative number, adds "mChooseCountLimit" and is stored
         * unchecked.
         */
        public Builder chooseCountLimit(int limit) {
            request.mChooseCountLimit = limit;
            if (limit != 1000) {
                request.requestCollect.add("mChooseCountLimit");
            }
            return this;
        }

        /**
         * Writes only mChooseCountLimitByIntent and leaves mChooseCountLimit as it was, so the two
         * limits can hold different numbers.
         */
        @Deprecated
        public Builder chooseCountLimitByIntent(int limit) {
            request.mChooseCountLimitByIntent = limit;
            if (limit != 1000) {
                request.requestCollect.add("mChooseCountLimitByIntent");
            }
            return this;
        }

        /**
         * 1 is the default, so leastChooseCount(0) records a key just as leastChooseCount(5) does.
         * The value is not compared with either count limit.
         */
        public Builder leastChooseCount(int leastChooseCount) {
            request.mLeastChooseCount = leastChooseCount;
            if (leastChooseCount != 1) {
                request.requestCollect.add("mLeastChooseCount");
            }
            return this;
        }

        public Builder chooseLimitTips(String chooseLimitTips) {
            request.mChooseLimitTips = chooseLimitTips;
            if (chooseLimitTips != null) {
                request.requestCollect.add("mChooseLimitTips");
            }
            return this;
        }

        public Builder title(String title) {
            request.mTitle = title;
            if (title != null) {
                request.requestCollect.add("mTitle");
            }
            return this;
        }

        public Builder identifyFlag(String identifyFlag) {
            request.mIdentifyFlag = identifyFlag;
            if (identifyFlag != null) {
                request.requestCollect.add("mIdentifyFlag");
            }
            return this;
        }

        /**
         * Defaults to false. Only enablePickGroups(true) records a key, and a later false resets
         * the value but not the key.
         */
        public Builder enablePickGroups(boolean enablePickGroups) {
            request.mEnablePickGroups = enablePickGroups;
            if (enablePickGroups) {
                request.requestCollect.add("mEnablePickGroups");
            }
            return this;
        }

        public Builder nodeName(String nodeName) {
            request.mNodeName = nodeName;
            if (nodeName != null) {
                request.requestCollect.add("mNodeName");
            }
            return this;
        }

        /**
         * Stores the node object by reference. Any non-null node records "mCurrentNode", and
         * passing null clears the field without removing a key recorded earlier.
         */
        public Builder currentNode(OrgNodeItemObject currentNode) {
            request.mCurrentNode = currentNode;
            if (currentNode != null) {
                request.requestCollect.add("mCurrentNode");
            }
            return this;
        }

        @Deprecated
        public Builder fromSource(String fromSource) {
            request.mFromSource = fromSource;
            if (fromSource != null) {
                request.requestCollect.add("mFromSource");
            }
            return this;
        }

        /**
         * 0 is the unset action. Any other int records "mChooseAction", and nothing checks the
         * value against the choose mode.
         */
        public Builder chooseAction(int chooseAction) {
            request.mChooseAction = chooseAction;
            if (chooseAction != 0) {
                request.requestCollect.add("mChooseAction");
            }
            return this;
        }

        @Deprecated
        public Builder menuAction(int menuAction) {
            request.mMenuAction = menuAction;
            if (menuAction != 0) {
                request.requestCollect.add("mMenuAction");
            }
            return this;
        }

        @Deprecated
        public Builder singleChooseDialogTips(String singleChooseDialogTips) {
            request.mSingleChooseDialogTips = singleChooseDialogTips;
            if (singleChooseDialogTips != null) {
                request.requestCollect.add("mSingleChooseDialogTips");
            }
            return this;
        }

        /**
         * Organisation ids use 0 as unset, so any non-zero id, negative values included, records
         * "mDisplayOid". chooseOid below follows the same rule for its own field.
         */
        public Builder displayOid(long displayOid) {
            request.mDisplayOid = displayOid;
            if (displayOid != 0) {
                request.requestCollect.add("mDisplayOid");
            }
            return this;
        }

        public Builder chooseOid(long chooseOid) {
            request.mChooseOid = chooseOid;
            if (chooseOid != 0) {
                request.requestCollect.add("mChooseOid");
            }
            return this;
        }

        public Builder filterObject(FilterObject filterObject) {
            request.mFilterObject = filterObject;
            if (filterObject != null) {
                request.requestCollect.add("mFilterObject");
            }
            return this;
        }

        public Builder conversationId(String conversationId) {
            request.mConversationId = conversationId;
            if (conversationId != null) {
                request.requestCollect.add("mConversationId");
            }
            return this;
        }

        public Builder conversationTitle(String conversationTitle) {
            request.mConversationTitle = conversationTitle;
            if (conversationTitle != null) {
                request.requestCollect.add("mConversationTitle");
            }
            return this;
        }

        /**
         * Accepts any string, including ones that are not FRAGMENT_KEY_ constants. A non-null
         * value records "mInitFragmentKey".
         */
        public Builder initFragmentKey(String initFragmentKey) {
            request.mInitFragmentKey = initFragmentKey;
            if (initFragmentKey != null) {
                request.requestCollect.add("mInitFragmentKey");
            }
            return this;
        }

        public Builder defaultTabIndex(int defaultTabIndex) {
            request.mDefaultTabIndex = defaultTabIndex;
            if (defaultTabIndex != 0) {
                request.requestCollect.add("mDefaultTabIndex");
            }
            return this;
        }

        public Builder filterEnabled(boolean filterEnabled) {
            request.mFilterEnabled = filterEnabled;
            if (filterEnabled) {
                request.requestCollect.add("mFilterEnabled");
            }
            return this;
        }

        public Builder entryVisible(boolean entryVisible) {
            request.mEntryVisible = entryVisible;
            if (!entryVisible) {
                request.requestCollect.add("mEntryVisible");
            }
            return this;
        }

        /**
         * Defaults to true, so only changeDept(false) records "mChangeDept".
         */
        public Builder changeDept(boolean changeDept) {
            request.mChangeDept = changeDept;
            if (!changeDept) {
                request.requestCollect.add("mChangeDept");
            }
            return this;
        }

        public Builder showChooseExistedGroup(boolean showChooseExistedGroup) {
            request.mShowChooseExistedGroup = showChooseExistedGroup;
            if (showChooseExistedGroup) {
                request.requestCollect.add("mShowChooseExistedGroup");
            }
            return this;
        }

        @Deprecated
        public Builder showClassGroup(boolean showClassGroup) {
            request.mShowClassGroup = showClassGroup;
            if (showClassGroup) {
                request.requestCollect.add("mShowClassGroup");
            }
            return this;
        }

        public Builder showGroup(boolean showGroup) {
            request.mShowGroup = showGroup;
            if (showGroup) {
                request.requestCollect.add("mShowGroup");
            }
            return this;
        }

        public Builder showFriends(boolean showFriends) {
            request.mShowFriends = showFriends;
            if (!showFriends) {
                request.requestCollect.add("mShowFriends");
            }
            return this;
        }

        public Builder showSearch(boolean showSearch) {
            request.mShowSearch = showSearch;
            if (!showSearch) {
                request.requestCollect.add("mShowSearch");
            }
            return this;
        }

        public Builder showSelectedBar(boolean showSelectedBar) {
            request.mShowSelectedBar = showSelectedBar;
            if (!showSelectedBar) {
                request.requestCollect.add("mShowSelectedBar");
            }
            return this;
        }

        public Builder showDingContacts(boolean showDingContacts) {
            request.mShowDingContacts = showDingContacts;
            if (!showDingContacts) {
                request.requestCollect.add("mShowDingContacts");
            }
            return this;
        }

        public Builder showOrganization(boolean showOrganization) {
            request.mShowOrganization = showOrganization;
            if (!showOrganization) {
                request.requestCollect.add("mShowOrganization");
            }
            return this;
        }

        public Builder direct2Group(boolean direct2Group) {
            request.mDirect2Group = direct2Group;
            if (direct2Group) {
                request.requestCollect.add("mDirect2Group");
            }
            return this;
        }

        /**
         * Records its key only for true, so direct2Conversation(false) leaves requestCollect
         * unchanged.
         */
        public Builder direct2Conversation(boolean direct2Conversation) {
            request.mDirect2Conversation = direct2Conversation;
            if (direct2Conversation) {
                request.requestCollect.add("mDirect2Conversation");
            }
            return this;
        }

        /**
         * Defaults to true, so showLocalFriends(false) is the call that adds "mShowLocalFriends".
         */
        public Builder showLocalFriends(boolean showLocalFriends) {
            request.mShowLocalFriends = showLocalFriends;
            if (!showLocalFriends) {
                request.requestCollect.add("mShowLocalFriends");
            }
            return this;
        }

        public Builder showCommonFriends(boolean showCommonFriends) {
            request.mShowCommonFriends = showCommonFriends;
            if (!showCommonFriends) {
                request.requestCollect.add("mShowCommonFriends");
            }
            return this;
        }

        public Builder showSmartDevice(boolean showSmartDevice) {
            request.mShowSmartDevice = showSmartDevice;
            if (showSmartDevice) {
                request.requestCollect.add("mShowSmartDevice");
            }
            return this;
        }

        @Deprecated
        public Builder showConferenceRoom(boolean showConferenceRoom) {
            request.mShowConferenceRoom = showConferenceRoom;
            if (showConferenceRoom) {
                request.requestCollect.add("mShowConferenceRoom");
            }
            return this;
        }

        /**
         * Defaults to false. Only true records "mCanChooseCurrentUser", and the flag is
         * independent of filterMyself.
         */
        public Builder canChooseCurrentUser(boolean canChooseCurrentUser) {
            request.mCanChooseCurrentUser = canChooseCurrentUser;
            if (canChooseCurrentUser) {
                request.requestCollect.add("mCanChooseCurrentUser");
            }
            return this;
        }

        @Deprecated
        public Builder showCrmCustom(boolean showCrmCustom) {
            request.mShowCrmCustom = showCrmCustom;
            if (showCrmCustom) {
                request.requestCollect.add("mShowCrmCustom");
            }
            return this;
        }

        @Deprecated
        public Builder canManageContact(boolean canManageContact) {
            request.mCanManageContact = canManageContact;
            if (canManageContact) {
                request.requestCollect.add("mCanManageContact");
            }
            return this;
        }


        /**
         * 传递当前用户在活动中的角色
         */
        @Deprecated
        public Builder userRole(int role) {
            // 0 is the unset role. Any other int records "mUserRole".
            request.mUserRole = role;
            if (role != 0) {
                request.requestCollect.add("mUserRole");
            }
            return this;
        }

        public Builder supportFixLine(boolean supportFixLine) {
            request.mSupportFixLine = supportFixLine;
            if (supportFixLine) {
                request.requestCollect.add("mSupportFixLine");
            }
            return this;
        }

        @Deprecated
        public Builder fromManageOrgActivity(boolean fromOrgActivity) {
            request.mIsFromManageOrgActivity = fromOrgActivity;
            if (fromOrgActivity) {
                request.requestCollect.add("mIsFromManageOrgActivity");
            }
            return this;
        }

        /**
         * 将内存模式的相关参数传入
         */
        @Deprecated
        public Builder memoryMode(boolean memoryMode) {
            request.mIsMemoryMode = memoryMode;
            if (memoryMode) {
                request.requestCollect.add("mIsMemoryMode");
            }
            return this;
        }

        /**
         * 0 is the default level. Any other value records "mAuthLevel" and is stored without a
         * range check.
         */
        public Builder authLevel(int authLevel) {
            request.mAuthLevel = authLevel;
            if (authLevel != 0) {
                request.requestCollect.add("mAuthLevel");
            }
            return this;
        }

        /**
         * 0 is the unset department id. departId(0) stores 0 and leaves requestCollect as it was.
         */
        public Builder departId(long departId) {
            request.mDepartId = departId;
            if (departId != 0) {
                request.requestCollect.add("mDepartId");
            }
            return this;
        }

        public Builder startType(int startType) {
            request.mStartType = startType;
            if (startType != 0) {
                request.requestCollect.add("mStartType");
            }
            return this;
        }

        /**
         * Keeps the handler object by reference. A non-null handler records
         * "mChooseResultHandler", and a later null clears the field but not the key.
         */
        public Builder chooseResultHandler(ActivityLogicInjecter resultHandler) {
            request.mChooseResultHandler = resultHandler;
            if (resultHandler != null) {
                request.requestCollect.add("mChooseResultHandler");
            }
            return this;
        }

        public Builder chooseConversationHandler(ActivityLogicInjecter handler) {
            request.mChooseConversationHandler = handler;
            if (handler != null) {
                request.requestCollect.add("mChooseConversationHandler");
            }
            return this;
        }

        /**
         * This class only stores the callback whose onSelectedCountExceedsLimit(size, limit)
         * receives the count and the limit. A non-null callback records "mContactChooseCallback".
         */
        public Builder contactChooseCallback(ContactChooseCallback callback) {
            request.mContactChooseCallback = callback;
            if (callback != null) {
                request.requestCollect.add("mContactChooseCallback");
            }
            return this;
        }

        public Builder deliverErrorResult(boolean deliverErrorResult) {
            request.mDeliverErrorResult = deliverErrorResult;
            if (deliverErrorResult) {
                request.requestCollect.add("mDeliverErrorResult");
            }
            return this;
        }

        public Builder showOnlyLocalContact(boolean showOnlyLocalContact) {
            request.mShowOnlyLocalContact = showOnlyLocalContact;
            if (showOnlyLocalContact) {
                request.requestCollect.add("mShowOnlyLocalContact");
            }
            return this;
        }

        public Builder labelId(long labelId) {
            request.mLabelId = labelId;
            if (labelId != 0) {
                request.requestCollect.add("mLabelId");
            }
            return this;
        }

        /**
         * 0 is the unset status. Any other int records "mOrgQuitAction".
         */
        public Builder orgQuitAction(int orgQuitAction) {
            request.mOrgQuitAction = orgQuitAction;
            if (orgQuitAction != 0) {
                request.requestCollect.add("mOrgQuitAction");
            }
            return this;
        }

        public Builder showDialogTips(String showDialogTips) {
            request.mShowDialogTips = showDialogTips;
            if (showDialogTips != null) {
                request.requestCollect.add("mShowDialogTips");
            }
            return this;
        }

        /**
         * Copies the elements into a new ArrayList, so later changes to the caller's list do not
         * reach the request, although the element objects themselves are shared. Null or empty
         * input yields an empty, non-null list and records no key. For example, a list of 3 users
         * stores a 3-element copy and adds "mSelectedUserList".
         */
        public Builder selectedUserList(ArrayList<UserIdentityObject> selectedUserList) {
            ArrayList<UserIdentityObject> newSelectedList = new ArrayList<>();
            if (selectedUserList != null && !selectedUserList.isEmpty()) {
                newSelectedList.addAll(selectedUserList);
                request.requestCollect.add("mSelectedUserList");
            }
            request.mSelectedUserList = newSelectedList;
            return this;
        }

        @Deprecated
        public Builder selectedUserListAndFlag(ArrayList<UserIdentityObject> selectedUserList, boolean needCopy) {
            ArrayList<UserIdentityObject> newSelectedList = new ArrayList<>();
            if (selectedUserList != null && !selectedUserList.isEmpty()) {
                newSelectedList.addAll(selectedUserList);
                request.requestCollect.add("mSelectedUserList");
            }
            request.mSelectedUserList = newSelectedList;
            return this;
        }

        /**
         * Sets the list to null rather than empty, so getSelectedUserList() returns null
         * afterwards. A "mSelectedUserList" key recorded earlier stays in requestCollect.
         */
        @Deprecated
        public Builder clearSelectedUserList() {
            request.mSelectedUserList = null;
            return this;
        }

        /**
         * Follows the same copy rule as selectedUserList. A fresh list replaces any earlier one,
         * and a null or empty argument leaves an empty list without a key.
         */
        public Builder unCheckUserList(ArrayList<UserIdentityObject> unCheckUserList) {
            ArrayList<UserIdentityObject> newUncheckList = new ArrayList<>();
            if (unCheckUserList != null && !unCheckUserList.isEmpty()) {
                newUncheckList.addAll(unCheckUserList);
                request.requestCollect.add("mUnCheckUserList");
            }
            request.mUnCheckUserList = newUncheckList;
            return this;
        }

        /**
         * Each call builds a new list. Request users given in an earlier call are dropped, not
         * merged.
         */
        public Builder requestUserList(ArrayList<UserIdentityObject> requestUserList) {
            ArrayList<UserIdentityObject> newRequestList = new ArrayList<>();
            if (requestUserList != null && !requestUserList.isEmpty()) {
                newRequestList.addAll(requestUserList);
                request.requestCollect.add("mRequestUserList");
            }
            request.mRequestUserList = newRequestList;
            return this;
        }

        @Deprecated
        public Builder invitedUserList(ArrayList<UserIdentityObject> invitedUserList) {
            ArrayList<UserIdentityObject> newInvitedUserList = new ArrayList<>();
            if (invitedUserList != null && !invitedUserList.isEmpty()) {
                newInvitedUserList.addAll(invitedUserList);
                request.requestCollect.add("mInvitedUserList");
            }
            request.mInvitedUserList = newInvitedUserList;
            return this;
        }

        /**
         * Replaces rather than appends. Calling selectedDeptList with two departments and then
         * with one leaves only that one department stored.
         */
        public Builder selectedDeptList(ArrayList<OrgDeptObject> selectedDeptList) {
            ArrayList<OrgDeptObject> newSelectedList = new ArrayList<>();
            if (selectedDeptList != null && !selectedDeptList.isEmpty()) {
                newSelectedList.addAll(selectedDeptList);
                request.requestCollect.add("mSelectedDeptList");
            }
            request.mSelectedDeptList = newSelectedList;
            return this;
        }

        /**
         * Uses the same copy-and-replace rule. A null argument leaves an empty list, so
         * getUnCheckDeptList() is non-null once this has run.
         */
        public Builder unCheckDeptList(ArrayList<OrgDeptObject> unCheckDeptList) {
            ArrayList<OrgDeptObject> newUncheckList = new ArrayList<>();
            if (unCheckDeptList != null && !unCheckDeptList.isEmpty()) {
                newUncheckList.addAll(unCheckDeptList);
                request.requestCollect.add("mUnCheckDeptList");
            }
            request.mUnCheckDeptList = newUncheckList;
            return this;
        }

        public Builder requestDeptList(ArrayList<OrgDeptObject> requestDeptList) {
            ArrayList<OrgDeptObject> newRequestList = new ArrayList<>();
            if (requestDeptList != null && !requestDeptList.isEmpty()) {
                newRequestList.addAll(requestDeptList);
                request.requestCollect.add("mRequestDeptList");
            }
            request.mRequestDeptList = newRequestList;
            return this;
        }

        /**
         * Group lists follow the user and dept rule: a copy is stored, the caller's list is left
         * untouched, and the key is recorded only for a non-empty argument.
         */
        public Builder selectedGroupList(ArrayList<DingtalkConversation> selectedGroupList) {
            ArrayList<DingtalkConversation> newSelectedList = new ArrayList<>();
            if (selectedGroupList != null && !selectedGroupList.isEmpty()) {
                newSelectedList.addAll(selectedGroupList);
                request.requestCollect.add("mSelectedGroupList");
            }
            request.mSelectedGroupList = newSelectedList;
            return this;
        }

        public Builder unCheckGroupList(ArrayList<DingtalkConversation> unCheckGroupList) {
            ArrayList<DingtalkConversation> newUncheckList = new ArrayList<>();
            if (unCheckGroupList != null && !unCheckGroupList.isEmpty()) {
                newUncheckList.addAll(unCheckGroupList);
                request.requestCollect.add("mUnCheckGroupList");
            }
            request.mUnCheckGroupList = newUncheckList;
            return this;
        }

        public Builder requestGroupList(ArrayList<DingtalkConversation> requestGroupList) {
            ArrayList<DingtalkConversation> newRequestList = new ArrayList<>();
            if (requestGroupList != null && !requestGroupList.isEmpty()) {
                newRequestList.addAll(requestGroupList);
                request.requestCollect.add("mRequestGroupList");
            }
            request.mRequestGroupList = newRequestList;
            return this;
        }

        /**
         * Defaults to true, so only loadConversation(false) records "mLoadConversation".
         */
        public Builder loadConversation(boolean loadConversation) {
            request.mLoadConversation = loadConversation;
            if (!loadConversation) {
                request.requestCollect.add("mLoadConversation");
            }
            return this;
        }

        /**
         * Defaults to true, so the key is recorded only when prompting is switched off.
         */
        public Builder promptUserIdentityCreationError(boolean prompt) {
            request.mPromptUserIdentityCreationError = prompt;
            if (!prompt) {
                request.requestCollect.add("mPromptUserIdentityCreationError");
            }
            return this;
        }

        @Deprecated
        public Builder deleteNeedConfirm(boolean deleteNeedConfirm) {
            request.mDeleteNeedConfirm = deleteNeedConfirm;
            if (deleteNeedConfirm) {
                request.requestCollect.add("mDeleteNeedConfirm");
            }
            return this;
        }

        /**
         * The key recorded is "mDeleteConfirmTitle", which is the field name, not the setter name
         * with its 2 suffix.
         */
        @Deprecated
        public Builder deleteConfirmTitle2(String deleteConfirmTitle2) {
            request.mDeleteConfirmTitle = deleteConfirmTitle2;
            if (deleteConfirmTitle2 != null) {
                request.requestCollect.add("mDeleteConfirmTitle");
            }
            return this;
        }

        @Deprecated
        public Builder deleteConfirmDesc2(String deleteConfirmDesc2) {
            request.mDeleteConfirmDesc = deleteConfirmDesc2;
            if (deleteConfirmDesc2 != null) {
                request.requestCollect.add("mDeleteConfirmDesc");
            }
            return this;
        }

        /**
         * Defaults to true, so only showF2FCreateGroup(false) records "mShowF2FCreateGroup".
         */
        public Builder showF2FCreateGroup(boolean showF2FCreateGroup) {
            request.mShowF2FCreateGroup = showF2FCreateGroup;
            if (!showF2FCreateGroup) {
                request.requestCollect.add("mShowF2FCreateGroup");
            }
            return this;
        }

        /**
         * Records "showOrgEcological" without the m prefix the field uses, so any lookup in
         * requestCollect must use that exact string.
         */
        public Builder showOrgEcological(boolean showOrgEcological) {
            request.mShowOrgEcological = showOrgEcological;
            if (showOrgEcological) {
                request.requestCollect.add("showOrgEcological");
            }
            return this;
        }

        /**
         * The key is "filterOrgEcological", again without the m prefix.
         */
        public Builder filterOrgEcological(boolean filterOrgEcological) {
            request.mFilterOrgEcological = filterOrgEcological;
            if (filterOrgEcological) {
                request.requestCollect.add("filterOrgEcological");
            }
            return this;
        }

        /**
         * 0 is the unset origin. Any other int records "mOrigin".
         */
        public Builder origin(int origin) {
            request.mOrigin = origin;
            if (origin != 0) {
                request.requestCollect.add("mOrigin");
            }
            return this;
        }

        /**
         * Stored as given. A non-null value records "mOriginMeta", and null only overwrites the
         * field.
         */
        public Builder originMeta(String originMeta) {
            request.mOriginMeta = originMeta;
            if (originMeta != null) {
                request.requestCollect.add("mOriginMeta");
            }
            return this;
        }

        public Builder inviteTitle(String inviteTitle) {
            request.inviteTitle = inviteTitle;
            if (inviteTitle != null) {
                request.requestCollect.add("inviteTitle");
            }
            return this;
        }

        public Builder inviteSubTitle(String subInviteTitle) {
            request.inviteSubTitle = subInviteTitle;
            if (subInviteTitle != null) {
                request.requestCollect.add("inviteSubTitle");
            }
            return this;
        }

        public Builder inviteScene(String inviteScene) {
            request.inviteScene = inviteScene;
            if (inviteScene != null) {
                request.requestCollect.add("inviteScene");
            }
            return this;
        }

        public Builder disableInvite(boolean disableInvite) {
            request.disableInvite = disableInvite;
            if (disableInvite) {
                request.requestCollect.add("disableInvite");
            }
            return this;
        }

        public Builder showCreateCommunity(boolean showCreateCommunity) {
            request.mShowCreateCommunity = showCreateCommunity;
            if (showCreateCommunity) {
                request.requestCollect.add("mShowCreateCommunity");
            }
            return this;
        }

        /**
         * Writes the field declared after builder(), and records its key only when true.
         */
        public Builder needInitCurrentNode(boolean needInitCurrentNode) {
            request.mNeedInitCurrentNode = needInitCurrentNode;
            if (needInitCurrentNode) {
                request.requestCollect.add("mNeedInitCurrentNode");
            }
            return this;
        }

        /**
         * 不推荐使用
         */
        @Deprecated
        public Builder showRootOrg(boolean showRootOrg) {
            request.mShowRootOrg = showRootOrg;
            if (showRootOrg) {
                request.requestCollect.add("mShowRootOrg");
            }
            return this;
        }

        /**
         * 联系人选择来源，用于区分切换不同的场景。
         */
        public Builder scene(String scene) {
            // Any non-null scene string records "mScene". Null resets the field without removing
            // an earlier key.
            request.mScene = scene;
            if (scene != null) {
                request.requestCollect.add("mScene");
            }
            return this;
        }

        /**
         * Stores the array reference itself. The key is added only for a non-null array with at
         * least one element, so an empty array is stored but not recorded.
         */
        public Builder domainChooseGroup(String[] domainChooseGroup) {
            request.domainChooseGroup = domainChooseGroup;
            if (domainChooseGroup != null && domainChooseGroup.length > 0) {
                request.requestCollect.add("domainChooseGroup");
            }
            return this;
        }

        public Builder fromMail(boolean fromMail) {
            request.mFromMail = fromMail;
            if (fromMail) {
                request.requestCollect.add("mFromMail");
            }
            return this;
        }

        /**
         * A non-null id records "mMailMsgId". Nothing ties this to fromMail, so either can be set
         * alone.
         */
        public Builder mailMsgId(String mailMsgId) {
            request.mMailMsgId = mailMsgId;
            if (mailMsgId != null) {
                request.requestCollect.add("mMailMsgId");
            }
            return this;
        }

        public Builder forwardNameCard(boolean forwardNameCard) {
            request.mForwardNameCard = forwardNameCard;
            if (forwardNameCard) {
                request.requestCollect.add("mForwardNameCard");
            }
            return this;
        }

        public Builder fromJsApi(boolean fromJsApi) {
            request.mFromJsApi = fromJsApi;
            if (fromJsApi) {
                request.requestCollect.add("mFromJsApi");
            }
            return this;
        }

        public Builder messageId(String messageId) {
            request.mMessageId = messageId;
            if (messageId != null) {
                request.requestCollect.add("mMessageId");
            }
            return this;
        }

        /**
         * 0 is the unset seed, so only a non-zero long records "mMenuSeed".
         */
        public Builder menuSeed(long menuSeed) {
            request.mMenuSeed = menuSeed;
            if (menuSeed != 0) {
                request.requestCollect.add("mMenuSeed");
            }
            return this;
        }

        public Builder fromSpace(boolean fromSpace) {
            request.mFromSpace = fromSpace;
            if (fromSpace) {
                request.requestCollect.add("mFromSpace");
            }
            return this;
        }

        public Builder enterpriseGroupConversation(boolean enable) {
            request.mEnterpriseGroupConversation = enable;
            if (enable) {
                request.requestCollect.add("mEnterpriseGroupConversation");
            }
            return this;
        }

        public Builder useExternalLogic(boolean useExternalLogic) {
            request.mUseExternalLogic = useExternalLogic;
            if (useExternalLogic) {
                request.requestCollect.add("mUseExternalLogic");
            }
            return this;
        }

        /**
         * Takes any Serializable value and keeps it by reference. A non-null value records
         * "mConversationFromContactLogic".
         */
        public Builder conversationFromContactLogic(Serializable configure) {
            request.mConversationFromContactLogic = configure;
            if (configure != null) {
                request.requestCollect.add("mConversationFromContactLogic");
            }
            return this;
        }

        public Builder contactSelectPluginConfigId(String configId) {
            request.mContactSelectPluginConfigId = configId;
            if (configId != null) {
                request.requestCollect.add("mContactSelectPluginConfigId");
            }
            return this;
        }

        public Builder showCreateTeamMenu(boolean showCreateTeamMenu) {
            request.mShowCreateTeamMenu = showCreateTeamMenu;
            if (showCreateTeamMenu) {
                request.requestCollect.add("mShowCreateTeamMenu");
            }
            return this;
        }

        /**
         * The only setter that never adds a key, so requestCollect never shows whether a Bundle
         * was supplied. Check getThroughBundle() for null instead.
         */
        public Builder throughBundle(Bundle throughBundle) {
            request.mThroughBundle = throughBundle;
            return this;
        }

        /**
         * A non-null title records "mConfirmTitle". Null only overwrites the field.
         */
        public Builder confirmTitle(String confirmTitle){
            request.mConfirmTitle = confirmTitle;
            if (confirmTitle != null) {
                request.requestCollect.add("mConfirmTitle");
            }
            return this;
        }

		/**
		 * Keeps the caller's list reference without copying, unlike the other list setters. It
		 * records the key for any non-null list, even an empty one.
		 */
		public Builder filterOrgList(ArrayList<Long> filterOrgList) {
            request.mFilterOrgList = filterOrgList;
			if (filterOrgList != null){
                request.requestCollect.add("mFilterOrgList");
            }
			return this;
        }

        /**
         * Returns the same request the Builder has been writing, not a snapshot. Further setter
         * calls on this Builder still change the returned object.
         */
        public ContactChooseRequest build() {
            return request;
        }
    }

    /**
     * Extends Serializable so that the type of the stored mContactChooseCallback field is itself
     * Serializable, like the enclosing request.
     */
    public interface ContactChooseCallback extends Serializable {
        /**
         * Takes two ints, the selected count and the allowed limit. For example, it could receive
         * size 1001 with limit 1000 when the default limit is in force.
         */
        void onSelectedCountExceedsLimit(int size, int limit);
    }

    /**
     * Hears the outcome of a choose flow that ContactInterface starts on the caller's behalf, such
     * as picking a department manager.
     */
    public interface ResultListener extends Serializable {
    }
}
