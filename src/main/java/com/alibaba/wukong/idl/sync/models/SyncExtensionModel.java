/*
 * Holds extension fields attached to a sync push: reconnect type, xpn state, unit, failover flag,
 * tooLong2 object types and stream ids, active units, channel, pipeline, TL2 and business context
 * objects, and a reliable flag. Fields are declared out of id order, but decode routes strictly by
 * id, so declaration order has no effect. Id 2 is not used.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * sync扩展字段
 */
public final class SyncExtensionModel implements Decodable {

    /**
     * tooLong2 的object类型
     */
    @FieldId(value = 6)
    public List<Integer> tooLong2ObjectType;

    /**
     * tooLong2 的stream id
     */
    @FieldId(value = 8)
    public List<String> toolong2StreamIds;

    /**
     * activeUnit 列表
     */
    @FieldId(value = 7)
    public List<String> activeUnit;

    /**
     * 单元
     */
    @FieldId(value = 4)
    public String unit;

    /**
     * failover 标识
     */
    @FieldId(value = 5)
    public Boolean failOver;

    /**
     * 通道
     */
    @FieldId(value = 9)
    public String channel;

    /**
     * 客户端pipeline
     */
    @FieldId(value = 10)
    public String pipeline;

    /**
     * tl2扩展
     */
    @FieldId(value = 11)
    public Tl2Extension tl2Extension;

    /**
     * reliable 标识
     */
    @FieldId(value = 12)
    public Boolean reliable;

    /**
     * 业务上下文
     */
    @FieldId(value = 13)
    public BizContext bizContext;

    /**
     * 客户端重连的类型
     */
    @FieldId(value = 1)
    public Integer reconnectType;

    /**
     * xpn 状态
     */
    @FieldId(value = 3)
    public Integer xpnState;

    /**
     * A what of 2, or anything above 13, falls to default and changes nothing. A null value clears
     * the chosen field.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.reconnectType = (Integer) object;
                break;
            case 3:
                this.xpnState = (Integer) object;
                break;
            case 4:
                this.unit = (String) object;
                break;
            case 5:
                this.failOver = (Boolean) object;
                break;
            case 6:
                // The list casts for ids 6, 7 and 8 are unchecked, so elements are only checked
                // when they are read.
                this.tooLong2ObjectType = (List<Integer>) object;
                break;
            case 7:
                this.activeUnit = (List<String>) object;
                break;
            case 8:
                this.toolong2StreamIds = (List<String>) object;
                break;
            case 9:
                this.channel = (String) object;
                break;
            case 10:
                this.pipeline = (String) object;
                break;
            case 11:
                // Ids 11 and 13 expect already built Tl2Extension and BizContext objects; a value
                // of any other type throws ClassCastException.
                this.tl2Extension = (Tl2Extension) object;
                break;
            case 12:
                this.reliable = (Boolean) object;
                break;
            case 13:
                this.bizContext = (BizContext) object;
                break;
            default:
                break;
        }
    }
}
