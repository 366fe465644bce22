/*
 * Response describing which call types apply. It holds a cause text and an Integer-keyed cause
 * map, prevent and low-version uid lists, a state code, the callee number and a direct-call flag,
 * plus a uid-keyed network status map, a recommended type with its text and jump link, business
 * call number infos and a map of button actions. decode assigns each of the fifteen fields from
 * the id that matches its @FieldId. Lists and maps are cast without checking their elements.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.IdlDecodable;

public final class CallTypeRspModel implements IdlDecodable {

    @FieldId(1)
    public List<Integer> callTypeList;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public Map<Integer, String> causeMap;
    @FieldId(4)
    public List<Long> preventList;  //被呼叫用户防呼列表
    @FieldId(5)
    public List<Long> lowVerList; //被呼叫用户低版本列表
    @FieldId(6)
    public String stateCode; //呼出状态码,400被呼叫用户未开启VOIP,401被呼叫用户防呼呼出,402被呼叫用户版本低无法呼出VOIP,403主叫用户防被呼叫，404无可用的语音通道，语音通道小于1(key为值为0，表示云话机为0)
    @FieldId(7)
    public String calleeNumber; //呼出的号码
    @FieldId(8)
    public Boolean directCall;  //是否全程走直拨，在多人通话的时候，这个字段没有意义，主要用在会议卡片对外呼叫时使用
    @FieldId(9)
    public Map<Long ,String> netStatusMap; //被叫人网络地域状态，key=uid，value地域:国 省 市,运营
    @FieldId(10)
    public Integer recommendType; //推荐通话类型
    @FieldId(11)
    public List<CallNumInfo> bizCallNumInfos; //企业通讯录,
    @FieldId(12)
    public String recommendText;
    @FieldId(13)
    public String jumpText;
    @FieldId(14)
    public String jumpUrl;
    /**
     * Keys are Integer and values are BtnActModel, but the unchecked cast in decode verifies
     * neither.
     */
    @FieldId(15)
    public Map<Integer, BtnActModel> actMap;

    @Override
    public void decode(int i, Object o) {
        // Ids above 15 match no case and are ignored.
        switch (i) {
            case 1:
                callTypeList = (List<Integer>) o;
                break;
            case 2:
                cause = (String) o;
                break;
            case 3:
                causeMap = (Map<Integer, String>) o;
                break;
            case 4:
                preventList = (List<Long>) o;
                break;
            case 5:
                lowVerList = (List<Long>) o;
                break;
            case 6:
                stateCode = (String) o;
                break;
            case 7:
                calleeNumber = (String) o;
                break;
            case 8:
                directCall = (Boolean) o;
                break;
            case 9:
                netStatusMap = (Map<Long, String>) o;
                break;
            case 10:
                recommendType = (Integer) o;
                break;
            case 11:
                bizCallNumInfos = (List<CallNumInfo>) o;
                break;
            case 12:
                recommendText = (String) o;
                break;
            case 13:
                jumpText = (String) o;
                break;
            case 14:
                jumpUrl = (String) o;
                break;
            case 15:
                actMap = (Map<Integer, BtnActModel>) o;
                break;
        }

    }
}
