/*
 * Same shape as ConfAddMemberPush plus confType: it copies MemberChangedModel in and out,
 * converting the member through ConfMemberInfoObject's IDL methods.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.MemberChangedModel;
import com.alibaba.android.teleconf.sdk.objects.ConfMemberInfoObject;

public class MemberChanged {

    public String action;

    public String cause;

    public Long conferenceId;

    public Long time;

    public String text;

    // member object.
    public ConfMemberInfoObject member;

    public Integer confType;

    public MemberChanged fromModel(MemberChangedModel model) {
        // With a null model nothing changes, and this is returned.
        if (model == null) {
            return this;
        }
        this.action = model.action;
        this.cause = model.cause;
        this.conferenceId = model.conferenceId;
        this.time = model.time;
        this.text = model.text;

        // Reuses an existing member object and fills it, creating one only the first time.
        if (this.member == null) {
            this.member = new ConfMemberInfoObject();
        }
        this.member.fromIDLModel(model.member);
        this.confType = model.confType;
        return this;
    }

    public MemberChangedModel toModel() {
        MemberChangedModel model = new MemberChangedModel();
        model.action = this.action;
        model.cause = this.cause;
        model.conferenceId = this.conferenceId;
        model.time = this.time;
        model.text = this.text;
        // member must already be set, as fromModel with a non-null model ensures; confType is
        // copied as a boxed value and may be null.
        model.member = this.member.toIDLModel();
        model.confType = this.confType;
        return model;
    }
}
