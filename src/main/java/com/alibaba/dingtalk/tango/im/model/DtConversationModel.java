/*
 * Carries one conversation's properties as a plain object that fastjson maps to and from JSON,
 * with each @JSONField name giving the JSON key. A few keys differ from the Java name, such as
 * type for conversationType. Most fields are boxed, so a missing key leaves null, while
 * chatLabelType and enableGroupLive are primitives that default to 0 and false. Nested static
 * classes model sub-objects such as icon options, safety info and company info, and two enums give
 * int codes for status and icon type.
 */
package com.alibaba.dingtalk.tango.im.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

import taurus.MessageResponse;

public class DtConversationModel {

    /**
     * 会话类型
     */
    @JSONField(name="type")
    public Integer conversationType;

    /**
     * 会话id
     */
    @JSONField(name="conversationId")
    public String conversationId;

    /**
     * 会话标题
     */
    @JSONField(name="title")
    public String title;

    /**
     * 创建时间
     */
    @JSONField(name="createAt")
    public String createAt;

    /**
     * 最后一条消息
     */
    @JSONField(name="lastMessage")
    public MessageResponse lastMessage;

    /**
     * 最后一条消息时间
     */
    @JSONField(name="lastModifyTime")
    public String lastModifyTime;

    /**
     * 当前状态
     */
    @JSONField(name="status")
    public Integer status;

    /**
     * 成员数量
     */
    @JSONField(name="memberCount")
    public Integer memberCount;

    /**
     * 群自定义扩展
     */
    @JSONField(name="extension")
    public Map<String, String> extension;

    /**
     * 群私有自定义扩展
     */
    @JSONField(name="privateExtension")
    public Map<String, String> privateExtension;

    /**
     * 群图标
     */
    @JSONField(name="icon")
    public String icon;

    /**
     * 转发权限
     */
    @JSONField(name="authority")
    public Integer authority;

    /**
     * 群主id
     */
    @JSONField(name="ownerId")
    public String ownerId;

    /**
     * 群标签
     */
    @JSONField(name="tag")
    public Long tag;

    /**
     * 入群方式
     */
    @JSONField(name="entranceId")
    public Long entranceId;

    /**
     * 群排序标记
     */
    @JSONField(name="sort")
    public Long sort;

    /**
     * 群成员上限
     */
    @JSONField(name="memberLimit")
    public Integer memberLimit;

    /**
     * 群可搜索信息
     */
    @JSONField(name="searchableModel")
    public SearchableModel searchableModel;

    /**
     * 群提示音
     */
    @JSONField(name="notificationSound")
    public String notificationSound;

    /**
     * 消息免打扰
     */
    @JSONField(name="notificationOff")
    public Boolean notificationOff;

    /**
     * 超级群
     */
    @JSONField(name="superGroup")
    public Integer superGroup;

    /**
     * 消息垫点数量
     */
    @JSONField(name="unreadPoint")
    public Integer unreadPoint;

    /**
     * 父节点 id
     */
    @JSONField(name="parentId")
    public String parentId;

    /**
     * 节点位置
     */
    @JSONField(name="nodeType")
    public Integer nodeType;

    /**
     * @全体成员权限类型
     */
    @JSONField(name="atAllType")
    public Integer atAllType;

    /**
     * 安全群信息
     */
    @JSONField(name="safetyInfo")
    public SafetyInfo safetyInfo;

    /**
     * 校验信息
     */
    @JSONField(name="groupValidationInfo")
    public GroupValidationInfo groupValidationInfo;

    /**
     * 新用户是否可见入群前消息
     */
    @JSONField(name="showHistoryType")
    public Integer showHistoryType;

    /**
     * 会话标签人群
     */
    @JSONField(name="chatLabelType")
    public int chatLabelType;

    /**
     * 企业群企业信息
     */
    @JSONField(name="companyGroupInfo")
    public CompanyGroupInfo companyGroupInfo;

    /**
     * 屏蔽违规词汇的时间
     */
    @JSONField(name="banWordsTime")
    public Long banWordsTime;

    /**
     * 屏蔽的内容
     */
    @JSONField(name="banWordsType")
    public Integer banWordsType;

    /**
     * 是否命中人工审核白名单
     */
    @JSONField(name="inBanWhite")
    public Integer inBanWhite;

    /**
     * 是否命中人工审核黑名单
     */
    @JSONField(name="inBanBlack")
    public Integer inBanBlack;

    /**
     * 群图标服务端字段
     */
    @JSONField(name="iconOption")
    public IconOption iconOption;

    /**
     * Primitive, unlike most fields: a JSON object without enableGroupLive leaves it false, which
     * looks the same as an explicit false.
     */
    @JSONField(name="enableGroupLive")
    public boolean enableGroupLive;

    /**
     * Pairs each status name with an int code in value. The codes are not in declaration order, so
     * ordinal() and value differ: NORMAL has ordinal 2 but value 1, and DISBAND has ordinal 6 but
     * value -3.
     */
    public enum ConversationStatus {
        /**
         * 未知状态
         */
        UNKNOWN(-1),

        /**
         * 隐藏群
         */
        HIDE(0),
        /**
         * 正常群
         */
        NORMAL(1),

        /**
         * 被移除群
         */
        QUIT(-1),

        KICKOUT(-2),

        OFFLINE(4),

        DISBAND(-3);

        /**
         * Fixed for each constant by the constructor. No lookup from an int back to a constant is
         * declared, so finding one means scanning values().
         */
        public final int value;
        private ConversationStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Integer codes for the icon kind held in IconOption.iconType: AUTOMATIC is 1, CUSTOM 2 and
     * UNKNOWN -1, while their ordinals are 0, 1 and 2.
     */
    public enum GroupIconType {

        /**
         * 自动图标
         */
        AUTOMATIC(1),

        /**
         * 自定义图标
         */
        CUSTOM(2),

        /**
         * 未知
         */
        UNKNOWN(-1);

        public final int value;

        GroupIconType(int value) {
            this.value = value;
        }

    }

    /**
     * Groups the icon kind with both icon variants. iconType is a boxed Integer that is compared
     * against GroupIconType.value, not against the enum itself, and it is null when the key is
     * absent. Nothing here stops automaticIcon and customIcon from both being set.
     */
    public static class IconOption {
        /**
         * 群图标类型
         * @see GroupIconType
         */
        @JSONField(name="type")
        public Integer iconType;

        @JSONField(name="automaticIcon")
        public AutomaticIcon automaticIcon;

        @JSONField(name="customIcon")
        public CustomIcon customIcon;
    }

    /**
     * Declared static, like the other nested models, so a JSON parser can create it without an
     * enclosing DtConversationModel; it holds a Long tag and a media id for the automatic icon.
     */
    public static class AutomaticIcon {
        @JSONField(name="automaticIconTag")
        public Long automaticIconTag;

        @JSONField(name="automaticIconMediaId")
        public String automaticIconMediaId;
    }

    /**
     * Carries only the media id of a custom icon.
     */
    public static class CustomIcon {

        @JSONField(name="customIconMediaId")
        public String customIconMediaId;
    }

    /**
     * 校验信息
     */
    public static class GroupValidationInfo {

        /**
         * 校验方式
         */
        @JSONField(name="type")
        public Integer validationType;

    }

    /**
     * 安全群信建信息
     */
    public static class SafetyInfo {

        /**
         * 群安全标识
         */
        @JSONField(name="isSafety")
        public boolean isSafety;

        /**
         * 安全群服务号 appId
         */
        @JSONField(name="safetyAppId")
        public String safetyAppId;
    }

    /**
     * 搜索属性key
     */
    public static class SearchableModel {
        /**
         * 是否支持群号搜索
         */
        @JSONField(name="groupIdSearchable")
        public Integer groupIdSearchable;

        /**
         * 是否支持标题搜索
         */
        @JSONField(name="titleSearchable")
        public Integer titleSearchable;

        /**
         * Boxed Long under the key groupId, so a missing value is null rather than 0.
         */
        @JSONField(name = "groupId")
        public Long groupId;
    }

    /**
     * 企业群企业信息
     */
    public static class CompanyGroupInfo {

        /**
         * orgId
         */
        @JSONField(name="orgId")
        public String orgId;

        /**
         * Serialized as orgName next to orgId; both are strings and either may be null.
         */
        @JSONField(name="orgName")
        public String orgName;
    }

}
