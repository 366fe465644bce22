/*
 * Shared definitions of the whiteboard/annotation engine (mzwa): result codes, the enums whose
 * ordinal or value crosses to native code, and the small records passed to and from it (user,
 * colour, window, engine configs, error events).
 */
package com.dingtalk.mzwa.api;

public final class MzwaDefs {

    private MzwaDefs() {
    }

    /** Result of an engine call; native code answers with the int value. */
    public enum QResult {
        OK(0),
        FAILED(1),
        ABORTED(2),
        FATAL(3);

        private final int value;

        QResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The result with that native value; an unknown value counts as FAILED. */
        public static QResult cast(int value) {
            for (QResult r : values()) {
                if (r.value == value) {
                    return r;
                }
            }
            return FAILED;
        }
    }

    /** Native log level; only the ordinal crosses to native code. */
    public enum LogLevel {
        LL_VERBOSE,
        LL_DEBUG,
        LL_INFO,
        LL_WARN,
        LL_ERROR,
    }

    /** Which strokes a clear removes: everybody's, only the local user's, or only the others'. */
    public enum ClearContentType {
        ALL,
        MINE,
        OTHERS;

        public static ClearContentType cast(int ordinal) {
            ClearContentType[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
        }
    }

    /** Drawing events that native code reports while the user draws. */
    public enum WBDrawEvent {
        DRAW_BEGIN,
        DRAW_END;

        public static WBDrawEvent cast(int ordinal) {
            WBDrawEvent[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
        }
    }

    /** Drawing tool; NONE draws nothing, PATH draws free-hand strokes. */
    public enum WBToolType {
        NONE,
        PATH;

        public static WBToolType cast(int ordinal) {
            WBToolType[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NONE;
        }
    }

    /** The local user's role on the board. */
    public enum WBRoleType {
        ATTENDEE,
        PRESENTER,
    }

    /** Why the local user leaves the board. */
    public enum LeaveReason {
        USER,
    }

    /** How the shared content is scaled into the view. */
    public enum WBScalingMode {
        FIT,
        FILL,
    }

    /** Fill of closed shapes. */
    public enum WBFillType {
        NONE,
        SOLID,
    }

    /** Font style of text on the board. */
    public enum WBFontStyle {
        NORMAL,
        BOLD,
        ITALIC,
    }

    /** Options of an annotation, sent to native code by value. */
    public enum AnnoOption {
        ENABLE_CURSORPOS_SYNC(1),
        ENABLE_SCALE_MOVE(2),
        SCALE_BASE_MODE(3);

        private final int value;

        AnnoOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Options of a whiteboard, the counterpart of AnnoOption, sent by value. */
    public enum WBOption {
        ENABLE_CURSORPOS_SYNC(1),
        ENABLE_SCALE_MOVE(2),
        SCALE_BASE_MODE(3);

        private final int value;

        WBOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** An event reported by the engine: a code (such as "CLIENT_ERROR_BLOCK_BY_SENTINEL") and its message. */
    public static class EventInfo {
        public String code;
        public String msg;

        @Override
        public String toString() {
            return "EventInfo{code=" + code + ", msg=" + msg + "}";
        }
    }

    /** An error event of the engine (locally or from the server). */
    public static class ErrorInfo extends EventInfo {
        public ErrorInfo(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** The local user as the app describes it: app (biz) id, user id and nick. */
    public static class UserInfo {
        public String appId;
        public String uid;
        public String nick;

        @Override
        public String toString() {
            return "UserInfo{appId=" + appId + ", uid=" + uid + ", nick=" + nick + "}";
        }
    }

    /** The local user as native code takes it: a = user id, b = display id, c = avatar URL. */
    public static class UserInfo2 {
        public String a;
        public String b;
        public String c;

        @Override
        public String toString() {
            return "UserInfo2{userId=" + a + ", displayId=" + b + ", avatarUrl=" + c + "}";
        }
    }

    /** An RGBA colour in [0,1]: a = red, b = green, c = blue, d = alpha. */
    public static class ColorValue {
        public float a;
        public float b;
        public float c;
        public float d;

        @Override
        public String toString() {
            return "ColorValue{r=" + a + ", g=" + b + ", b=" + c + ", a=" + d + "}";
        }
    }

    /** A colour built from red, green, blue and alpha in that order. */
    public static class d extends ColorValue {
        public d(float red, float green, float blue, float alpha) {
            this.a = red;
            this.b = green;
            this.c = blue;
            this.d = alpha;
        }
    }

    /** Position and size of the annotation window, in pixels. */
    public static class AnnoConfig {
        public int left;
        public int top;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "AnnoConfig{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
        }
    }

    /** What an annotation is created with: its id and whether its canvas is opaque. */
    public static class AnnotationConfig {
        public String id;
        public boolean opaque;

        public AnnotationConfig(String id, boolean opaque) {
            this.id = id;
            this.opaque = opaque;
        }

        @Override
        public String toString() {
            return "AnnotationConfig{id=" + id + ", opaque=" + opaque + "}";
        }
    }

    /** An annotation config built from the annotation id and the meeting's receive mode flag. */
    public static class WBConfig extends AnnotationConfig {
        public WBConfig(String id, boolean recvMode) {
            super(id, recvMode);
        }
    }

    /** What a whiteboard is created with: its id and canvas size. */
    public static class WhiteboardOptions {
        public String id;
        public int width;
        public int height;

        public WhiteboardOptions(String id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "WhiteboardOptions{id=" + id + ", width=" + width + ", height=" + height + "}";
        }
    }
}
