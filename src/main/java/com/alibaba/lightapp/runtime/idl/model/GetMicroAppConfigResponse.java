/*
 * Holds the micro-app configuration returned by the server, filled one field at a time. The
 * decoder calls decode with each field's number and value, and the switch stores the value in the
 * field whose @FieldId has that number. Fields that never arrive stay null, unknown numbers are
 * ignored, and a repeated number overwrites the earlier value.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 服务端返回的微应用配置
 */
public final class GetMicroAppConfigResponse implements Decodable {

    /**
     * 服务端返回的配置版本号
     */
    @FieldId(1)
    public String version;

    /**
     * 服务端返回的配置列表
     */
    @FieldId(2)
    public List<AppStableConfigModel> configs;

    /**
     * 首页是否展现意见反馈功能的标识
     */
    @FieldId(3)
    public Boolean showFeedBack;

    /**
     * 关于入口的展示标识
     */
    @FieldId(4)
    public Boolean showAppAbout;

    /**
     * 意见反馈对应的URL
     */
    @FieldId(5)
    public String feedBackUrl;

    /**
     * 关于页面对应的URL
     */
    @FieldId(6)
    public String appAboutUrl;
    
    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                version = (String)value;
                break;
            case 2:
                // The cast is unchecked, so element types are not verified here; a list holding
                // something other than AppStableConfigModel fails only when an element is read.
                configs = (List<AppStableConfigModel>)value;
                break;
            case 3:
                showFeedBack = (Boolean)value;
                break;
            case 4:
                showAppAbout = (Boolean)value;
                break;
            case 5:
                feedBackUrl = (String)value;
                break;
            case 6:
                appAboutUrl = (String)value;
                break;
        }
    }
}
