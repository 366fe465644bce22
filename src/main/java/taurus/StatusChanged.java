/*
 * Mirrors StatusChangedModel: fromModel copies eight fields into this object, and toModel copies
 * them out to a fresh model.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.StatusChangedModel;

public class StatusChanged {

    public String action;

    public String cause;

    public Long conferenceId;

    public Long time;

    public String text;

    public Long uid;

    // caller uid.
    public Long callerId;

    // conference type.
    public Integer confType;

    public StatusChanged fromModel(StatusChangedModel model) {
        // A null model is ignored, and this is returned unchanged.
        if (model == null) {
            return this;
        }
        // These are plain assignments, so null boxed values such as uid or callerId pass through
        // as null.
        this.conferenceId = model.conferenceId;
        this.uid = model.uid;
        this.action = model.action;
        this.cause = model.cause;
        this.time = model.time;
        this.callerId = model.callerId;
        this.text = model.text;
        this.confType = model.confType;
        return this;
    }

    /**
     * The new model holds the same immutable values, so changing its fields leaves this object
     * untouched.
     */
    public StatusChangedModel toModel() {
        StatusChangedModel model = new StatusChangedModel();
        model.conferenceId = this.conferenceId;
        model.uid = this.uid;
        model.action = this.action;
        model.cause = this.cause;
        model.time = this.time;
        model.callerId = this.callerId;
        model.text = this.text;
        model.confType = this.confType;
        return model;
    }
}
