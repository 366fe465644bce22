/*
 * Mirrors ConfAddMemberPushModel with plain fields and copies values both ways; fromModel fills
 * this object in place and returns it for chaining.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ConfAddMemberPushModel;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;

public class ConfAddMemberPush {

    public String action;

    public String cause;

    public Long conferenceId;

    public Long time;

    public String text;

    // member object.
    public ConfMemberInfoObject member;

    public ConfAddMemberPush fromModel(ConfAddMemberPushModel model) {
        // A null model leaves the object unchanged and still returns it.
        if (model == null) {
            return this;
        }
        this.action = model.action;
        this.cause = model.cause;
        this.conferenceId = model.conferenceId;
        this.time = model.time;
        this.text = model.text;

        // An existing member object is reused, so fromModel overwrites its contents rather than
        // replacing the reference; a new one is created only when none is present.
        if (this.member == null) {
            this.member = new ConfMemberInfoObject();
        }
        this.member.fromIDLModel(model.member);
        return this;
    }

    public ConfAddMemberPushModel toModel() {
        ConfAddMemberPushModel model = new ConfAddMemberPushModel();
        model.action = this.action;
        model.cause = this.cause;
        model.conferenceId = this.conferenceId;
        model.time = this.time;
        model.text = this.text;
        // member must be non-null here, which holds once fromModel has run with a non-null model.
        model.member = this.member.toIDLModel();
        return model;
    }
}
