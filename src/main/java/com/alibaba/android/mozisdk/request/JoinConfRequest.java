/*
 * A request to join an existing meeting: the meeting id, type, business type and title, who
 * called, the preset (mic, camera, audio route) to join with, the meeting info already known,
 * the member attributes and nick to join with, how the user came (source), the engine to use and
 * whether to push the meeting to the assistant device.
 */
package com.alibaba.android.mozisdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.Source;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;

import java.util.HashMap;
import java.util.Map;

public class JoinConfRequest implements Parcelable {

    private final String confId;
    private ConfType confType;
    private String bizType;
    private String confTitle;
    private String callerId;
    private String extInfo;
    private String nick;
    private ConfPreset preset = new ConfPreset();
    private MoziConfInfoModel confInfo;
    private Map<String, String> attributes;
    private Source source;
    private EngineType engineType = EngineType.Mcs;
    private boolean pushToAssistant;

    public JoinConfRequest(String confId) {
        this(confId, ConfType.VideoConf, null, null, null);
    }

    public JoinConfRequest(String confId, ConfType confType, String bizType, String confTitle, String callerId) {
        this.confId = confId;
        this.confType = confType == null ? ConfType.VideoConf : confType;
        this.bizType = bizType;
        this.confTitle = confTitle;
        this.callerId = callerId;
    }

    /**
     * Restores a request handed through a Bundle (a page's arguments). The conference info fetched
     * ahead of the join is not carried: it is looked up again for the restored request.
     */
    protected JoinConfRequest(Parcel in) {
        confId = in.readString();
        String type = in.readString();
        confType = type == null ? ConfType.VideoConf : ConfType.valueOf(type);
        bizType = in.readString();
        confTitle = in.readString();
        callerId = in.readString();
        extInfo = in.readString();
        nick = in.readString();
        ConfPreset readPreset = in.readParcelable(ConfPreset.class.getClassLoader());
        if (readPreset != null) {
            preset = readPreset;
        }
        if (in.readInt() == 1) {
            attributes = new HashMap<>();
            in.readMap(attributes, String.class.getClassLoader());
        }
        String src = in.readString();
        source = src == null ? null : Source.valueOf(src);
        String engine = in.readString();
        engineType = engine == null ? EngineType.Mcs : EngineType.valueOf(engine);
        pushToAssistant = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(confId);
        dest.writeString(confType == null ? null : confType.name());
        dest.writeString(bizType);
        dest.writeString(confTitle);
        dest.writeString(callerId);
        dest.writeString(extInfo);
        dest.writeString(nick);
        dest.writeParcelable(preset, flags);
        dest.writeInt(attributes == null ? 0 : 1);
        if (attributes != null) {
            dest.writeMap(attributes);
        }
        dest.writeString(source == null ? null : source.name());
        dest.writeString(engineType == null ? null : engineType.name());
        dest.writeInt(pushToAssistant ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JoinConfRequest> CREATOR = new Creator<JoinConfRequest>() {
        @Override
        public JoinConfRequest createFromParcel(Parcel in) {
            return new JoinConfRequest(in);
        }

        @Override
        public JoinConfRequest[] newArray(int size) {
            return new JoinConfRequest[size];
        }
    };

    public String getConfId() {
        return confId;
    }

    public ConfType getConfType() {
        return confType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getConfTitle() {
        return confTitle;
    }

    public void setConfTitle(String confTitle) {
        this.confTitle = confTitle;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** The mic, camera and audio settings to join with; callers change it in place. */
    public ConfPreset getPreset() {
        return preset;
    }

    public MoziConfInfoModel getConfInfo() {
        return confInfo;
    }

    public void setConfInfo(MoziConfInfoModel confInfo) {
        this.confInfo = confInfo;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    public void setEngineType(EngineType engineType) {
        this.engineType = engineType;
    }

    public boolean isPushToAssistant() {
        return pushToAssistant;
    }

    public void setPushToAssistant(boolean pushToAssistant) {
        this.pushToAssistant = pushToAssistant;
    }

    @Override
    public String toString() {
        return "JoinConfRequest{confId=" + confId + ", confType=" + confType + ", bizType=" + bizType
                + ", engineType=" + engineType + "}";
    }
}
