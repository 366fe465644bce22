/*
 * Mirrors ConfChangedModel field for field. fromModel copies into this object and returns it, and
 * toModel builds a fresh model, so a round trip keeps every field.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;

public class ConfChanged {

    public Long conferenceId;

    // call maker id.
    public Long callerId;

    public Long hostess;

    // call maker nick.
    public String callerNick;

    public String action;

    public String cause;

    public Long time;

    public Long duration;

    // conf title.
    public String title;

    public String smsContent;

    // conf type.
    public Integer confType;


    public ConfChanged fromModel(ConfChangedModel model) {
        // A null model leaves all fields as they were and returns this, so chained calls keep
        // working.
        if (model == null) {
            return this;
        }
        // Fields are assigned directly, so boxed values such as time and duration stay null when
        // the model has them null.
        this.conferenceId = model.conferenceId;
        this.callerId = model.callerId;
        this.hostess = model.hostess;
        this.callerNick = model.callerNick;
        this.action = model.action;
        this.cause = model.cause;
        this.time = model.time;
        this.duration = model.duration;
        this.title = model.title;
        this.smsContent = model.smsContent;
        this.confType = model.confType;
        return this;
    }

    /**
     * Each call makes a new model, and since every field is an immutable String or boxed number,
     * the model shares no mutable state with this object.
     */
    public ConfChangedModel toModel() {
        ConfChangedModel model = new ConfChangedModel();
        model.conferenceId = this.conferenceId;
        model.callerId = this.callerId;
        model.hostess = this.hostess;
        model.callerNick = this.callerNick;
        model.action = this.action;
        model.cause = this.cause;
        model.time = this.time;
        model.duration = this.duration;
        model.title = this.title;
        model.smsContent = this.smsContent;
        model.confType = this.confType;
        return model;
    }
}
