/*
 * Carries a result code and message filled by decode, which stores index 1 into code and index 2
 * into msg and ignores any other index.
 */
package com.alibaba.android.teleconf.external.hardware.idl.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecodable;

public class EntranceDeviceResultModel implements FieldDecodable {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public String msg;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (String) o;
                break;
            case 2:
                msg = (String) o;
                break;
        }
    }
}
