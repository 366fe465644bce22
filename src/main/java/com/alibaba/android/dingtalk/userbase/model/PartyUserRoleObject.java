/*
 * Holds a user's role in an org, a single role plus a list of roles, and moves it across three
 * forms: the IDL model through fromIdl and toIdl, an Android Parcel through the parcel constructor
 * and writeToParcel, and Java serialization. The parcel constructor must read fields in the order
 * writeToParcel writes them: orgId as a long, role as an int, then the roles list.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.LongParser;

public class PartyUserRoleObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -8962374751372377496L;
    /**
     * Parcelable requires this CREATOR. It builds instances through the parcel constructor and
     * arrays through allocateArray.
     */
    public static final Parcelable.Creator<PartyUserRoleObject> CREATOR = new Parcelable.Creator<PartyUserRoleObject>() {
        @Override
        public PartyUserRoleObject createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        public PartyUserRoleObject readFromParcel(Parcel parcel) {
            return new PartyUserRoleObject(parcel);
        }

        @Override
        public PartyUserRoleObject[] newArray(int size) {
            return allocateArray(size);
        }

        public PartyUserRoleObject[] allocateArray(int size) {
            return new PartyUserRoleObject[size];
        }
    };

    @Expose public Long orgId;
    @Expose public Integer role;
    /**
     * Starts as an empty list so the parcel constructor has a list to read into. fromIdl replaces
     * it with the IDL's own list reference, so both objects share one list, and it becomes null if
     * the IDL's roles are null.
     */
    @Expose public List<Integer> roles = new ArrayList();

    /**
     * Protected. Within this class, instances are made only by fromIdl and the parcel CREATOR.
     */
    protected PartyUserRoleObject() {
    }

    protected PartyUserRoleObject(Parcel src) {
        this.orgId = Long.valueOf(src.readLong());
        this.role = Integer.valueOf(src.readInt());
        src.readList(this.roles, List.class.getClassLoader());
    }

    public static PartyUserRoleObject fromIdl(PartyUserRoleModel roleIdl) {
        if (roleIdl == null) {
            return null;
        }
        PartyUserRoleObject partyUserRoleObject = new PartyUserRoleObject();
        // orgId and role are unboxed through LongParser and boxed again into the Long and Integer
        // fields.
        partyUserRoleObject.orgId = Long.valueOf(LongParser.unboxLong(roleIdl.orgId));
        partyUserRoleObject.role = Integer.valueOf(LongParser.unboxInt(roleIdl.role));
        partyUserRoleObject.roles = roleIdl.roles;
        return partyUserRoleObject;
    }

    public static PartyUserRoleModel toIdl(PartyUserRoleObject instance) {
        if (instance == null) {
            return null;
        }
        PartyUserRoleModel partyUserRoleModel = new PartyUserRoleModel();
        partyUserRoleModel.orgId = Long.valueOf(LongParser.unboxLong(instance.orgId));
        partyUserRoleModel.role = Integer.valueOf(LongParser.unboxInt(instance.role));
        // The list reference is handed to the model, not copied, so later changes to either side
        // show up in both.
        partyUserRoleModel.roles = instance.roles;
        return partyUserRoleModel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orgId.longValue());
        dest.writeInt(this.role.intValue());
        dest.writeList(this.roles);
    }
}
