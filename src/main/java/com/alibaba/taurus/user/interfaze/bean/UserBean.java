/*
 * A user's profile as the user service returns it for a viewee: ids, and each shown field as a
 * RichLabel (its value, code and whether the viewer may see it), the positions the user holds, and
 * whether the viewer may call the user by audio or video, phone the user or send a message. Stored
 * as JSON in the contact cache.
 */
package com.alibaba.taurus.user.interfaze.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    public String vieweeAccountId;
    public String vieweeTenantId;
    public String vieweeEmployeeCode;
    /** False when the viewee no longer exists. */
    public Boolean vieweeExist;

    public RichLabel name;
    public RichLabel avatar;
    public RichLabel memo;
    public RichLabel displayName;

    public List<PositionsBean> positions;

    public OpAudioVideo opAudioVideo;
    /** Whether the viewer may send the user a message, with the reason if not. */
    public OpAudioVideo opSendMessage;
    /** Whether the viewer may phone the user, with the reason if not. */
    public OpAudioVideo opCall;

    /** One shown field: its text, its code, and whether the viewer may see it. */
    public static class RichLabel implements Serializable {
        public String value;
        public String code;
        public Boolean visible;
    }

    /** A position the user holds in a unit and department; mainJob marks the main one. */
    public static class PositionsBean implements Serializable {
        public Boolean mainJob;
        public RichLabel unit;
        public RichLabel department;
    }

    /** Whether the viewer may start an audio or video call with the user, with the reason if not. */
    public static class OpAudioVideo implements Serializable {
        public Boolean result;
        public String errorMsg;
    }
}
