/*
 * IDL request carrying client identity, business scene, login code and history id; decode fills
 * each field from its @FieldId index.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.idl.IdentifyModel;
import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public class QrcodeLoginRequest implements IdlDecodable {


    /**
     * 客户端标识信息
     */
    @FieldId(1)
    public IdentifyModel identify;

    /**
     * 业务场景
     */
    @FieldId(2)
    public String bizScene;

    /**
     * 登录码
     */
    @FieldId(3)
    public String code;

    /**
     * 历史 id
     */
    @FieldId(4)
    public Long historyId;

    @Override
    public void decode(int index, Object value) {
        // The index matches the @FieldId number. Unknown indexes are ignored, and a value of the
        // wrong type throws ClassCastException.
        switch (index) {
            case 1:
                identify = (IdentifyModel)value;
                break;
            case 2:
                bizScene = (String)value;
                break;
            case 3:
                code = (String)value;
                break;
            case 4:
                // The Long cast accepts null, leaving historyId null rather than failing on
                // unboxing.
                historyId = ((Long)value);
                break;
            default:
                break;
        }
    }


}
