/*
 * What the group QR code page shows (GroupOfQrCodeComponentPresenter fills it, GroupOfQrCodeView
 * renders it): the group's avatar, name and member count, the QR code's value with when it was
 * issued and how long it lasts, whether the value comes from a refresh, and the failure and its
 * message when loading went wrong.
 */
package taurus;

public class ContactComplexSearchVO {

    public String groupAvatar;
    public String groupName;
    public int personCount;
    public String qrCodeValue;
    public long bornTime;
    public long expireMillis;
    public boolean updated;
    public boolean failed;
    public String errorMessage;
}
