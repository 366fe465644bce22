/*
 * Mirrors ConfCreatePushModel's six fields; fromModel copies them in place and returns this, while
 * toModel builds a new model.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ConfCreatePushModel;

public class ConfCreatePush {

    public Long conferenceId;

    // call maker id.
    public Long callerId;

    // call maker nick.
    public String callerNick;

    public String action;

    public String cause;

    public Long time;

    public ConfCreatePush fromModel(ConfCreatePushModel model) {
        // Null input is ignored: current values are kept and this is still returned.
        if (model == null) {
            return this;
        }
        this.conferenceId = model.conferenceId;
        this.callerId = model.callerId;
        this.callerNick = model.callerNick;
        this.action = model.action;
        this.cause = model.cause;
        this.time = model.time;
        return this;
    }

    /**
     * All six fields are immutable Strings or boxed numbers, so the new model and this object
     * share nothing mutable.
     */
    public ConfCreatePushModel toModel() {
        ConfCreatePushModel model = new ConfCreatePushModel();
        model.conferenceId = this.conferenceId;
        model.callerId = this.callerId;
        model.callerNick = this.callerNick;
        model.action = this.action;
        model.cause = this.cause;
        model.time = this.time;
        return model;
    }
}
