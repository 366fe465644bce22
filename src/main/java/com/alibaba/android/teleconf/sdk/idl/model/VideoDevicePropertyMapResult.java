/*
 * The server's answer to the Video Device Property Map call of the meeting service (Video Device
 * Property Map Result), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class VideoDevicePropertyMapResult implements Decodable {
    @FieldId(1)
    public Map<String, DeviceProperty> properties;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                properties = (Map<String, DeviceProperty>) value;
                break;
            default:
                break;
        }
    }
}
