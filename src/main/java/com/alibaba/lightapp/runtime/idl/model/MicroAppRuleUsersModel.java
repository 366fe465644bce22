/*
 * Holds a list of user ids and a list of department ids, stored by decode from fields 1 and 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 应用可见范围
 *
 */
public final class MicroAppRuleUsersModel implements Decodable {

    @FieldId(1)
    public List<Long> uidList;              // 用户的UID列表

    @FieldId(2)
    public List<Long> deptIdList;           // 部门id列表

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                // This cast is unchecked, so the elements are not verified to be Long until they
                // are read.
                uidList =  (List<Long>)value;
                break;

            case 2:
                deptIdList =  (List<Long>)value;
                break;
        }
    }
}
