/*
 * Carries the input for a license upgrade: request id, conference id, a source string and a map of
 * booking attributes, set by decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziUpgradeLicenseModel implements Decodable{
    /**
     * 唯一ID
     */
    @FieldId(1)
    public String requestId;
    /**
     * 会议ID
     */
    @FieldId(2)
    public String conferenceId;

    @FieldId(3)
    public String source;
    /**
     * 预定会议相关的参数
     */
    @FieldId(4)
    public Map<String, String> bookAttributes;
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                conferenceId = (String) o;
                break;
            case 3:
                source = (String) o;
                break;
            case 4:
                // The map is kept by reference and its key and value types are not checked at
                // runtime.
                bookAttributes = (Map<String, String>) o;
                break;
        }
    }
}
