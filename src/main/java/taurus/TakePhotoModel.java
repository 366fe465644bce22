/*
 * A request to take the check-in photo of an attendance punch event: the watermark (time, user and
 * device names), whether to beautify, and the punch event it confirms (outer id, business code,
 * organization and the contexts handed back with the confirmation).
 */
package taurus;

public class TakePhotoModel {
    public long timestamp;
    public String userName;
    public String deviceName;
    public boolean needBeauty;
    public String outerId;
    public Integer bizCode;
    public String corpId;
    public String bizContext;
    public String ppContext;
}
