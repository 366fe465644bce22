/*
 * The device's own phone number as the SIM reports it (TelConfInterface.getLocalPhoneNumber): the
 * country calling code and the rest of the number; both stay null when it is unknown.
 */
package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;

public class PhoneNumberInfo implements Serializable {

    public String countryCallingCode;
    public String number;
}
