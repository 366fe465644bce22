/*
 * Request for OAuthIService.refreshToken, holding the refresh token, app key, device ID and a
 * tempTokenSupport flag, all filled by decode from numbered fields. It also defines equality over
 * its three string fields.
 */
package com.alibaba.wukong.idl.auth.models;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 刷新RefreshToken的参数
 */
public final class RefreshTokenModel implements Decodable {

    /**
     * RefreshToken数据
     */
    @FieldId(1)
    public String refreshToken;

    /**
     * applicationKey
     */
    @FieldId(2)
    public String appKey;

    /**
     * 设备ID
     */
    @FieldId(3)
    public String deviceId;

    @FieldId(4)
    public Boolean tempTokenSupport;

    @Override
    public void decode(final int index, final Object value) {
        switch (index) {
            case 1:
                this.refreshToken = (String) value;
                break;
            case 2:
                this.appKey = (String) value;
                break;
            case 3:
                this.deviceId = (String) value;
                break;
            case 4:
                this.tempTokenSupport = (Boolean) value;
                break;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so two models whose fields are all null are
     * equal. tempTokenSupport is not compared, so requests that differ only in that flag count as
     * the same.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof RefreshTokenModel) {
            if (o == this) {
                return true;
            }
            RefreshTokenModel eq = (RefreshTokenModel) o;
            if (TextUtils.equals(refreshToken, eq.refreshToken)
                    && TextUtils.equals(appKey, eq.appKey)
                    && TextUtils.equals(deviceId, eq.deviceId)) {
                return true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = refreshToken != null ? refreshToken.hashCode() : 0;
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        return result;
    }
}
