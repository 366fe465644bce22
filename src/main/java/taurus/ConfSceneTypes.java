/*
 * String identifiers for the VoIP call, VoIP conference, classroom and audio conference scene
 * types.
 */
package taurus;

public class ConfSceneTypes {
    public static final String TYPE_VOIP_CALL = "voip_call";
    public static final String TYPE_VOIP_CONF = "voip_conf";
    public static final String TYPE_CLASS_ROOM = "class_room";
    public static final String TYPE_AUDIO_CONF = "audio_conf";
}
