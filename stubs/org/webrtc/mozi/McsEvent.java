/*
 * Stand-in for the media engine's (WebRTC fork) event record, which no registry serves: the module
 * that raised it, its level, its McsCode, a description and a JSON text of attributes.
 */
package org.webrtc.mozi;

public class McsEvent {

    /** Levels are only compared among themselves, so they are sequential. */
    public enum McsEventLevel {
        kMcsEventInfo(0), kMcsEventWarning(1), kMcsEventError(2);

        private final int code;

        McsEventLevel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final String module;
    private final int level;
    private final int code;
    private final String desc;
    private String attr;

    public McsEvent(String module, int level, int code, String desc, String attr) {
        this.module = module;
        this.level = level;
        this.code = code;
        this.desc = desc;
        this.attr = attr;
    }

    public String getModule() {
        return module;
    }

    public int getLevel() {
        return level;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    @Override
    public String toString() {
        return "McsEvent{" + module + ", " + level + ", " + code + ", " + desc + ", " + attr + "}";
    }
}
