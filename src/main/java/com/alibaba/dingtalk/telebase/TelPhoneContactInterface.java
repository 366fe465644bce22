/*
 * Declares the phone address-book API as a plugin registered under "module_telephoneContact". It
 * covers deleting a contact, removing or adding numbers, renaming, opening the system add-contact
 * screen, setting a photo, and looking up names, numbers and raw contact ids. Most calls address a
 * contact by display name, while the photo calls take a raw contact id, which
 * getRawContactIdByName returns for a name. Every method here is empty and returns false, null or
 * 0.
 */
package com.alibaba.dingtalk.telebase;

import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.models.TelLocalContactObject;

import java.util.List;

import taurus.BaseRuntimeInterface;
import taurus.MediaPayload;
import taurus.ServiceLocator;
import taurus.UploadRequest;

/**
 * 用于处理用户手机通讯录相关
 */
@RegisterPlugin("module_telephoneContact")
public class TelPhoneContactInterface extends BaseRuntimeInterface {
    public TelPhoneContactInterface() {
    }

    public TelPhoneContactInterface(boolean init) {
        super(init);
    }

    public static TelPhoneContactInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(TelPhoneContactInterface.class);
    }

    public void deletePhoneContact(String contactName) {

    }

    public void removeNumbersFromContacts(String contactName, List<String> phones) {

    }


    public void updatePhoneContactsName(String oldContactName, String contactName) {

    }


    /**
     * The four overloads differ only in how the new entry is described: with an int name_type,
     * with photo bytes, with neither, or packed into an UploadRequest. Each reports success as a
     * boolean, which is false here.
     */
    public boolean addPhoneContactNumbers(String name, int name_type, String number, List<String> emails, String homeAddress, String companyAddress, String companyPhone) {
        return false;
    }


    public boolean addPhoneContactNumbers(String name, String number, List<String> emails, String homeAddress, String companyAddress, String companyPhone) {
        return false;
    }

    public boolean addPhoneContactNumbers(String name, byte[] photo, String number, List<String> emails, String homeAddress, String companyAddress, String companyPhone) {
        return false;
    }

    public boolean addPhoneContactNumbers(UploadRequest request) {
        return false;
    }


    public void nav2SystemAddContact(Context context, MediaPayload payload) {

    }

    public void nav2SystemAddingContact(Context context, TelLocalContactObject contact) {

    }


    /**
     * Accepts either a number or an email string, and here returns null rather than an empty list.
     */
    public List<String> getContactNameByNumber(String numberOrEmail) {
        return null;
    }

    public boolean addContactPhoto(long rawcontactId, byte[] bitMaps) {
        return false;
    }


    /**
     * This overload takes an int headerId instead of image bytes and, like the byte form, reports
     * false here.
     */
    public boolean addContactPhoto(long rawcontactId, int headerId) {
        return false;
    }

    public boolean isPhoneContactExist(String contactName) {
        return false;
    }

    public List<String> getContactPhoneNumbers(String contactName) {
        return null;
    }

    public long getRawContactIdByName(String name) {
        return 0;
    }

}
