/*
 * Holds whether a confirmation dialog is needed, plus its title and body text, each set by decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ManageContactAlertModel implements Decodable {
    @FieldId(1)
    public Boolean needConfirm;           // 是否需要二次提醒对话框

    @FieldId(2)
    public String confirmText;            // 弹出框主体内容

    @FieldId(3)
    public String confirmTitle;           // 弹出框标题

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                // needConfirm is a boxed Boolean, so it stays null when field 1 is missing, and
                // unboxing it then throws NullPointerException.
                needConfirm = (Boolean) value;
                break;

            case 2:
                confirmText = (String)value;
                break;

            case 3:
                confirmTitle = (String)value;
                break;
        }
    }
}
