/*
 * Describes the other party of a call: uid, names, shown number, whether it is an external contact
 * with labels, and a work-mobile flag. It is filled from a CallInfoModel or a bare UserInfoCard,
 * copied with the copy constructor, and turned back into a CallInfoModel with toModel. A uid of -1
 * marks that no user card was present. Labels are read and written only when the contact is
 * external.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.teleconf.sdk.idl.model.CallInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;

import java.util.ArrayList;
import java.util.List;

public class CallInfo {

    // uid.
    public long uid;

    // nickname.
    public String nickName;

    // title.
    public String title;

    public String orgName;

    public String showNumber;

    public  boolean extContact;

    public List<LabelObject> labelList;

    /**
     * Defaults are uid -1, no strings, both flags false and no labels.
     */
    public CallInfo() {
        this.uid = -1;
        this.nickName = null;
        this.title = null;
        this.orgName = null;
        this.showNumber = null;
        this.extContact = false;
        this.labelList = null;
        this.callWorkMobile = false;
    }

    public boolean callWorkMobile;

    /**
     * Copies every field; labelList gets its own ArrayList holding the same LabelObject elements,
     * and stays null when the source list is null or empty. A null source leaves the primitives at
     * Java defaults, uid 0 and false flags, not the -1 set by the no-argument constructor.
     */
    public CallInfo(CallInfo another) {
        if (another != null) {
            this.uid = another.uid;
            this.title = another.title;
            this.nickName = another.nickName;
            this.orgName = another.orgName;
            this.showNumber = another.showNumber;
            this.extendField = another.extendField;
            this.extContact = another.extContact;
            this.callWorkMobile = another.callWorkMobile;
            if (another.labelList != null && !another.labelList.isEmpty()) {
                this.labelList = new ArrayList<LabelObject>();
                this.labelList.addAll(another.labelList);
            }
        }
    }


    // extension fields.
    public String extendField;

    public CallInfo fromModel(CallInfoModel model) {
        if (model == null) {
            // Returns null, not this, for a null model, unlike fromUserInfoCard, so callers that
            // chain on the result must check it.
            return null;
        }
        // showNumber and extendField are taken from the model even when it has no user card.
        this.showNumber = model.showNumber;
        this.extendField = model.extendField;
        if (model.userInfoCard != null) {
            this.uid = LongParser.toLong(model.userInfoCard.uid);
            this.nickName = model.userInfoCard.nickName;
            this.orgName = model.userInfoCard.orgName;
            this.title = model.userInfoCard.title;
            this.callWorkMobile = LongParser.toBoolean(model.userInfoCard.callWorkMobile);
            // isExtContact is a Boolean, so null counts as not external, and the null check keeps
            // auto-unboxing from throwing.
            if (model.userInfoCard.isExtContact != null && model.userInfoCard.isExtContact) {
                this.extContact = true;
                if (model.userInfoCard.labelList != null && !model.userInfoCard.labelList.isEmpty()) {
                    this.labelList = new ArrayList<LabelObject>();
                    for (LabelModel labelModel : model.userInfoCard.labelList) {
                        // Null label entries are dropped, so the list can be shorter than the
                        // model's.
                        if (labelModel == null) {
                            continue;
                        }
                        LabelObject label = LabelObject.fromIDLModel(labelModel);
                        this.labelList.add(label);
                    }
                }
            }else {
                this.extContact = false;
            }
        } else {
            // Without a user card, uid becomes -1 while the other card fields keep their previous
            // values.
            this.uid = -1;
        }
        return this;
    }

    /**
     * Handles the card the same way as fromModel, but showNumber comes from the argument and
     * extendField is cleared; a null card only sets uid to -1 and leaves showNumber unchanged.
     */
    public CallInfo fromUserInfoCard(UserInfoCard userInfoCard, String showNumber) {
        if (userInfoCard != null) {
            this.showNumber = showNumber;
            this.extendField = null;
            this.uid = LongParser.toLong(userInfoCard.uid);
            this.nickName = userInfoCard.nickName;
            this.orgName = userInfoCard.orgName;
            this.title = userInfoCard.title;
            this.callWorkMobile = LongParser.toBoolean(userInfoCard.callWorkMobile);
            if (userInfoCard.isExtContact != null && userInfoCard.isExtContact) {
                this.extContact = true;
                if (userInfoCard.labelList != null && !userInfoCard.labelList.isEmpty()) {
                    this.labelList = new ArrayList<LabelObject>();
                    for (LabelModel labelModel : userInfoCard.labelList) {
                        if (labelModel == null) {
                            continue;
                        }
                        LabelObject label = LabelObject.fromIDLModel(labelModel);
                        this.labelList.add(label);
                    }
                }
            }else {
                this.extContact = false;
            }
        } else {
            this.uid = -1;
        }
        return this;
    }

    public CallInfoModel toModel() {
        CallInfoModel model = new CallInfoModel();
        model.showNumber = this.showNumber;
        model.extendField = this.extendField;
        // A card is always built, even for uid -1, so the model's userInfoCard is never null.
        model.userInfoCard = new UserInfoCard();
        model.userInfoCard.uid = this.uid;
        model.userInfoCard.nickName = this.nickName;
        model.userInfoCard.orgName = this.orgName;
        model.userInfoCard.title = this.title;
        model.userInfoCard.callWorkMobile = String.valueOf(this.callWorkMobile);
        if (this.extContact) {
            model.userInfoCard.isExtContact = true;
            // An external contact with no labels gets a null list, not an empty one, and a contact
            // that isn't external never carries labels.
            if (labelList != null && !labelList.isEmpty()) {
                model.userInfoCard.labelList = new ArrayList<LabelModel>();
                for (LabelObject label : labelList) {
                    if (label == null) {
                        continue;
                    }
                    final LabelModel labelModel = LabelObject.toIDLModel(label);
                    model.userInfoCard.labelList.add(labelModel);
                }
            }else {
                model.userInfoCard.labelList = null;
            }
        }else {
            model.userInfoCard.isExtContact = false;
            model.userInfoCard.labelList = null;
        }

        return model;
    }
}
