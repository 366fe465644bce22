/*
 * Names for tracking events and their parameter keys and values, such as the call type or start
 * source. Keeping them as constants gives every call site the same spelling.
 */
package taurus;

public class CallTrackingConstants {
    public final static String phoneCallListDropdowns = "phone_calllist_dropdowns";
    public final static String phoneInitiatePageDisplays = "phone_initiate_page_displays";
    public final static String startSource = "start_source";
    public final static String showMenus = "show_menus";
    public final static String clickMenu = "click_menu";
    public final static String isMissCall = "is_miss_call";
    public final static String voip = "voip";
    public final static String video = "video";
    public final static String biz = "biz";
    public final static String phone = "phone";
    public final static String more = "more";
    /**
     * The four-character string "null", not a null reference, so it is a real value that can be
     * recorded.
     */
    public final static String nullValue = "null";

    /**
     * Event names for the dropdown and the audio and video buttons of the chat video-call entry.
     */
    public final static String chatVideocallDropdowns = "chat_videocall_dropdowns";
    public final static String chatVideocallAudioClicks = "chat_videocall_audio_clicks";
    public final static String chatVideocallVideoClicks = "chat_videocall_video_clicks";
}
