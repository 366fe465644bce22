/*
 * A contact to be written into the phone's address book (ContactAdder): name, phone numbers and,
 * optionally, photo, email, remark and address.
 */
package com.alibaba.android.dingtalk.common.device.contact;

import java.util.List;

public class ContactModel {

    private final String name;
    private final List<String> phoneNumbers;
    private byte[] photoData;
    private String email;
    private String remark;
    private String address;

    public ContactModel(String name, List<String> phoneNumbers) {
        this.name = name;
        this.phoneNumbers = phoneNumbers;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
