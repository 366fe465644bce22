/*
 * Enumerates call types with fixed int codes 1 to 9. valueOf gives a constant's code, and get maps
 * a code back to its constant, returning null outside 1 to 9.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum CallTypeEnum implements IntValued{

    TYPE_VOIP(1),//voip点对点
    TYPE_PSTN(2),//云话机
    TYPE_SYS(3),//短信
    TYPE_CONF_CALL(4),//会议话机模式
    TYPE_VIDEO_P2P(5),//视频点对点
    TYPE_VIDEO_CONF(6),//视频会议
    TYPE_BIZ_CALL(7),
    TYPE_VOIP_TO_PSTN(8),
    TYPE_VOIP_CONF(9);

    private int value;

    CallTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /**
     * Each case must match the constructor argument of the constant it returns; get(8), for
     * example, yields TYPE_VOIP_TO_PSTN, whose valueOf is 8.
     */
    public static CallTypeEnum get(int value) {
        switch (value) {
            case 1:
                return TYPE_VOIP;
            case 2:
                return TYPE_PSTN;
            case 3:
                return TYPE_SYS;
            case 4:
                return TYPE_CONF_CALL;
            case 5:
                return TYPE_VIDEO_P2P;
            case 6:
                return TYPE_VIDEO_CONF;
            case 7:
                return TYPE_BIZ_CALL;
            case 8:
                return TYPE_VOIP_TO_PSTN;
            case 9:
                return TYPE_VOIP_CONF;
        }
        return null;
    }
}
