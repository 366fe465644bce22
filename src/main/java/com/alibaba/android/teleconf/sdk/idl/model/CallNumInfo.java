/*
 * Describes a contact's numbers within an organisation: a name, a number list, an org id and corp
 * string, an ispMap from String to Integer, admin uids, and two flags and a call type code. decode
 * fills all of these from field ids 1 to 9. Every field is a boxed or collection type, so any
 * field whose id the decoder never delivers stays null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.IdlDecodable;

public final class CallNumInfo implements IdlDecodable{
    
    @FieldId(1)
    public String contactName; //名称
    @FieldId(2)
    public List<String> numList; // 号码集合
    @FieldId(3)
    public Long orgId; // 组织组织ID
    @FieldId(4)
    public String corpId; // 组织corp
    @FieldId(5)
    public Map<String, Integer> ispMap;
    @FieldId(6)
    public List<Long> adminUidList; // 管理员UID列表
    @FieldId(7)
    public Boolean mainOrgCall;
    @FieldId(8)
    public Boolean isPrefer;
    @FieldId(9)
    public Integer callType;
    
    @Override
    public void decode(int i, Object o) {
        switch(i) {
            case 1:
                contactName = (String) o;
                break;
            case 2:
                // Unchecked generic cast: the list contents are checked only when read.
                numList = (List<String>) o;
                break;
            case 3:
                orgId = (Long) o;
                break;
            case 4:
                corpId = (String) o;
                break;
            case 5:
                ispMap = (Map<String, Integer>) o;
                break;
            case 6:
                adminUidList = (List<Long>) o;
                break;
            case 7:
                mainOrgCall = (Boolean) o;
                break;
            case 8:
                isPrefer = (Boolean) o;
                break;
            case 9:
                callType = (Integer) o;
                break;
        }  
    }

}
