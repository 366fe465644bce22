/*
 * Carries the parameters of a log upload in public fields tagged with field ids; decode fills one
 * of them per call, chosen by the id passed in.
 */
package com.alibaba.wukong.idl.log.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

/**
 * 日志上传参数
 */
public final class UploadModel implements Decodable {

    /**
     * 日志的标识符
     */
    @FieldId(1)
    public String mediaId;

    /**
     * 日志的时间戳
     */
    @FieldId(2)
    public Long timestamp;

    /**
     * 日志上传结果回调需要的回调参数
     */
    @FieldId(3)
    public Map<String, String> callbackParams;

    /**
     * 接收结果回调通知的类型
     */
    @FieldId(4)
    public Integer callbackType;

    /**
     * 日志的压缩方式
     */
    @FieldId(5)
    public Integer zip;

    /**
     * Each decode call sets at most one field. A value of the wrong type throws
     * ClassCastException, and any id other than 1 to 5 changes nothing.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.mediaId = (String) object;
                break;
            case 2:
                this.timestamp = (Long) object;
                break;
            case 3:
                // The map cast is unchecked, so a map with non-String keys or values only fails
                // later, when an entry is read as String.
                this.callbackParams = (Map<String, String>) object;
                break;
            case 4:
                this.callbackType = (Integer) object;
                break;
            case 5:
                this.zip = (Integer) object;
                break;
            default:
                break;
        }
    }

}
