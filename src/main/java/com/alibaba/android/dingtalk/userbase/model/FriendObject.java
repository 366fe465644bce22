/*
 * Represents a friend relationship and moves it across three forms: FriendModel through
 * fromIdl/toIdl, Java serialization, and an Android Parcel. The relationship covers the profile,
 * card, remark, tags, chat room, flags and timestamps. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order, because a Parcel carries no field names.
 * status and setting take only the IDL path and are never parcelled, so both are null after a
 * Parcel round trip.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendSettingModel;

import java.io.Serializable;
import java.util.List;

import taurus.LongParser;

public class FriendObject implements Parcelable, Serializable {
    private static final long serialVersionUID = 5681434953160081674L;
    // 好友名片
    public CardProfileObject card;
    // 好友地址
    public String location;
    // 标签
    public List<String> tags;
    // 好友的备注名称
    public String remark;
    // 好友关系创建时间
    public long gmtCreate;
    /**
     * Kept as the raw IDL FriendSettingModel rather than converted, and shared by reference with
     * the model in both directions.
     */
    public FriendSettingModel setting;
    // 好友加密的uid
    public String uidEnc;
    // 用户的备注名
    public String alias;
    // 用户的头像
    public String picUrl;
    // 好友关系，最后一次变更的时间
    public long modifyAt;
    public long roomCreate;
    // 名片展示的手机号
    public String cardPhoneNumber;
    // 用户的加密的uid
    public String uidCipher;
    /** 用户主键 */
    public long uid;
    /** 好友关系：1加好友 0解除好友 */
    public FriendStatus status;
    /** 好友主动权 */
    public boolean initiator;

    /**
     * Read from the model's isShowMobile flag and written back under that same name in toIdl.
     */
    public boolean showMobile;
    /** 单聊会话id */
    public long roomId;

    /**
     * Parcelled as a nested Parcelable directly after uid. It is converted with
     * UserProfileObject's own fromIDLModel and toIDLModel.
     */
    public UserProfileObject userProfileObject;


    /**
     * Reads fields in exactly the order writeToParcel writes them: uid, profile, the two flag
     * bytes, card, roomId, then the strings and longs. status and setting are not in the stream
     * and stay null.
     */
    protected FriendObject(Parcel in) {
        uid = in.readLong();
        userProfileObject = in.readParcelable(UserProfileObject.class.getClassLoader());
        // Any byte other than zero means true, matching the 1 or 0 byte written for each flag.
        initiator = in.readByte() != 0;
        showMobile = in.readByte() != 0;
        card = in.readParcelable(CardProfileObject.class.getClassLoader());
        roomId = in.readLong();
        location = in.readString();
        tags = in.createStringArrayList();
        remark = in.readString();
        gmtCreate = in.readLong();
        uidEnc = in.readString();
        alias = in.readString();
        picUrl = in.readString();
        modifyAt = in.readLong();
        roomCreate = in.readLong();
        cardPhoneNumber = in.readString();
        uidCipher = in.readString();
    }

    /**
     * Declaring the Parcel constructor removes the implicit default one. This no-arg constructor
     * is the one fromIdl uses.
     */
    public FriendObject() {

    }

    public static FriendObject fromIdl(FriendModel idlModel) {
        if (idlModel == null) {
            return null;
        }

        FriendObject friendObject = new FriendObject();
        friendObject.uid = LongParser.unbox(idlModel.uid);
        // An unmatched status number becomes UNKNOWN rather than null. For example, 5 matches
        // neither ADD(1) nor REMOVE(0), so it yields UNKNOWN.
        friendObject.status = FriendStatus.fromValue(LongParser.unbox(idlModel.status));
        friendObject.userProfileObject = UserProfileObject.fromIDLModel(idlModel.userProfileModel);
        friendObject.initiator = LongParser.unbox(idlModel.initiator);
        friendObject.showMobile = LongParser.unbox(idlModel.isShowMobile);
        friendObject.card = CardProfileObject.fromIdl(idlModel.card);
        friendObject.roomId = LongParser.unbox(idlModel.roomId);
        friendObject.location = idlModel.location;
        friendObject.tags = idlModel.tags;
        friendObject.remark = idlModel.remark;
        friendObject.gmtCreate = LongParser.unbox(idlModel.gmtCreate);
        friendObject.setting = idlModel.setting;
        friendObject.uidEnc = idlModel.uidEnc;
        friendObject.alias = idlModel.alias;
        friendObject.picUrl = idlModel.picUrl;
        friendObject.modifyAt = LongParser.unbox(idlModel.modifyAt);
        friendObject.roomCreate = LongParser.unbox(idlModel.roomCreate);
        friendObject.cardPhoneNumber = idlModel.cardPhoneNumber;
        friendObject.uidCipher = idlModel.uidCipher;
        return friendObject;
    }

    public FriendModel toIdl() {
        FriendModel idlModel = new FriendModel();
        idlModel.uid = uid;
        // status must be non-null here. An object made by either constructor without fromIdl has
        // no status, so this line throws NullPointerException for it.
        idlModel.status = status.status;
        // The nested profile and card are converted only when present, so a null leaves the
        // matching model field unset.
        if (userProfileObject != null) {
            idlModel.userProfileModel = userProfileObject.toIDLModel();
        }
        idlModel.initiator = initiator;
        idlModel.isShowMobile = showMobile;
        if (card != null) {
            idlModel.card = card.toIdl();
        }
        idlModel.roomId = roomId;
        idlModel.location = location;
        idlModel.tags = tags;
        idlModel.remark = remark;
        idlModel.gmtCreate = gmtCreate;
        idlModel.setting = setting;
        idlModel.uidEnc = uidEnc;
        idlModel.alias = alias;
        idlModel.picUrl = picUrl;
        idlModel.modifyAt = modifyAt;
        idlModel.roomCreate = roomCreate;
        idlModel.cardPhoneNumber = cardPhoneNumber;
        idlModel.uidCipher = uidCipher;

        return idlModel;
    }

    /**
     * Parcelable factory: createFromParcel delegates to the protected constructor, and newArray
     * builds typed arrays.
     */
    public static final Creator<FriendObject> CREATOR = new Creator<FriendObject>() {
        @Override
        public FriendObject createFromParcel(Parcel in) {
            return new FriendObject(in);
        }

        @Override
        public FriendObject[] newArray(int size) {
            return new FriendObject[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns no content flags, since nothing here writes file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. Adding, removing or reordering a field here needs
        // the same change in the Parcel constructor.
        dest.writeLong(uid);
        dest.writeParcelable(userProfileObject, flags);
        dest.writeByte((byte) (initiator ? 1 : 0));
        dest.writeByte((byte) (showMobile ? 1 : 0));
        dest.writeParcelable(card, flags);
        dest.writeLong(roomId);
        dest.writeString(location);
        dest.writeStringList(tags);
        dest.writeString(remark);
        dest.writeLong(gmtCreate);
        dest.writeString(uidEnc);
        dest.writeString(alias);
        dest.writeString(picUrl);
        dest.writeLong(modifyAt);
        dest.writeLong(roomCreate);
        dest.writeString(cardPhoneNumber);
        dest.writeString(uidCipher);
    }


    /**
     * 好友关系：1加好友 0解除好友
     */
    public enum FriendStatus {
        // 好友状态：1加好友
        ADD(1),
        // 好友状态：0解除好友
        REMOVE(0),
        /**
         * Fallback returned by fromValue when no constant matches. Its code is Integer.MAX_VALUE,
         * so toIdl sends that number for it.
         */
        UNKNOWN(Integer.MAX_VALUE),
        ;
        private int status;

        FriendStatus(int status) {
            this.status = status;
        }

        /**
         * Scans values() in declaration order. An input of Integer.MAX_VALUE matches UNKNOWN
         * directly, with the same result as no match.
         */
        public static FriendStatus fromValue(int value) {
            FriendStatus[] friendStatuses = values();
            for (FriendStatus status : friendStatuses) {
                if (status.status == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

}
