/*
 * Shared string constants used as configuration keys, plus one client page link.
 */
package taurus;

public class TaurusConfigKeys {

    public final static  String DURATION_KEY = "duration";
    public final static  String AMOUNT_KEY = "amount";
    public final static  String CAMERA_KEY = "camera";
    public final static  String SUBTITLE_KEY = "subtitle";
    public final static  String GROUP_PHOTO_KEY = "groupPhoto";
    /**
     * The page address is percent-encoded inside the url parameter, while web_wnd, width and
     * height belong to the outer link itself.
     */
    public final static  String PAGE_LINK_URL = "appclient://client/page/link?url=https%3A%2F%2Fpages.example%2Fweb%2Fmobile_microCommon%2Findex.html%3FcorpId%3D%26channel%3Dvideo_meeting_usage_statistics%26ddProScene%3Daudio_conference&web_wnd=general&width=480&height=800";
    public final static  String CONF_LIMIT_END_AD_KEY = "key_conf_limit_for_end_ad";


}
