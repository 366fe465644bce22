/* The radio technology of a mobile base station (cell), with the name a BaseStation record carries. */
package com.alibaba.lightapp.runtime.enumeration;

public enum EnumBaseStationType {
    BASE_STATION_TYPE_GSM("GSM"),
    BASE_STATION_TYPE_CDMA("CDMA"),
    BASE_STATION_TYPE_WCDMA("WCDMA"),
    BASE_STATION_TYPE_LTE("LTE"),
    BASE_STATION_TYPE_UNKNOWN("UNKNOWN");

    private final String mValue;

    EnumBaseStationType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
