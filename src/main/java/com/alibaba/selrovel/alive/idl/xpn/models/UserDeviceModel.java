/*
 * Carries a device registration. decode fills fields by @FieldId index. equals decides whether two
 * registrations match, and toString renders them for logs.
 */
package com.alibaba.selrovel.alive.idl.xpn.models;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UserDeviceModel implements Decodable {
    @FieldId(1)
    public String deviceToken;
    @FieldId(4)
    public String deviceId;
    @FieldId(3)
    public String packageName;
    @FieldId(8)
    public Integer supportProfileId;
    @FieldId(2)
    public Integer system;
    @FieldId(6)
    public String umidToken;

    @Override
    public void decode(int fieldIndex, Object o) {
        // Indexes 5, 7 and any others not listed fall to default and are ignored. A value of the
        // wrong type throws ClassCastException on the cast.
        switch (fieldIndex) {
            case 1:
                this.deviceToken = (String) o;
                return;
            case 2:
                this.system = (Integer) o;
                return;
            case 3:
                this.packageName = (String) o;
                return;
            case 4:
                this.deviceId = (String) o;
                return;
            case 6:
                this.umidToken = (String) o;
                return;
            case 8:
                this.supportProfileId = (Integer) o;
                return;
            default:
                return;
        }
    }

    /**
     * supportProfileId never takes part in the comparison. The instanceof test comes first, so
     * null returns false.
     */
    @Override
    public boolean equals(Object source) {
        if (!(source instanceof UserDeviceModel)) {
            return false;
        }
        if (source == this) {
            return true;
        }
        UserDeviceModel other = (UserDeviceModel) source;
        // deviceToken and packageName treat two nulls as equal. system, however, must be non-null
        // on this side, so two distinct models that both have a null system never match.
        if (TextUtils.equals(this.deviceToken, other.deviceToken) && this.system != null && this.system.equals(other.system) && TextUtils.equals(this.packageName, other.packageName)) {
            boolean matches;
            // This null branch gives the same result as TextUtils.equals: null matches only null.
            if (this.deviceId == null) {
                if (other.deviceId == null) {
                    matches = true;
                } else {
                    matches = false;
                }
            } else {
                matches = TextUtils.equals(this.deviceId, other.deviceId);
            }
            if (matches) {
                // The umid token follows the same null-matches-null rule as deviceId.
                if (this.umidToken == null) {
                    if (other.umidToken == null) {
                        matches = true;
                    } else {
                        matches = false;
                    }
                } else {
                    matches = TextUtils.equals(this.umidToken, other.umidToken);
                }
                if (matches) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // supportProfileId is left out of the output, just as it is left out of equals.
        return "UserDeviceModel{deviceToken='" + this.deviceToken + '\'' + ", system=" + this.system + ", packageName='" + this.packageName + '\'' + ", deviceId='" + this.deviceId + '\'' + ", umidToken='" + this.umidToken + '\'' + '}';
    }
}
