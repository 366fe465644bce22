/*
 * Carries the parameters of an alarm report in public fields, each tagged with a field id. Each
 * decode call stores one value, and the id passed in picks which field receives it.
 */
package com.alibaba.wukong.idl.log.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

/**
 * 报警参数
 */
public final class AlarmModel implements Decodable {

    /**
     * 报警时间
     */
    @FieldId(1)
    public Long localDate;

    /**
     * 产生报警的模块名
     */
    @FieldId(2)
    public String moduleName;

    /**
     * 扩展信息, key-value方式
     */
    @FieldId(3)
    public Map<String, String> reason;

    /**
     * 报警类型（告警子类型）
     */
    @FieldId(4)
    public Integer subtype;

    /** 
     * 告警类型描述
     */
    @FieldId(5)
    public String subtypeDesc;

    /**
     * Each value is cast to the field's declared type, so a value of another type throws
     * ClassCastException. A null value leaves the field null, and ids outside 1 to 5 fall to
     * default and are ignored.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.localDate = (Long) object;
                break;
            case 2:
                this.moduleName = (String) object;
                break;
            case 3:
                this.reason = (Map<String, String>) object;
                break;
            case 4:
                this.subtype = (Integer) object;
                break;
            case 5:
                this.subtypeDesc = (String) object;
                break;
            default:
                break;

        }
    }
}
