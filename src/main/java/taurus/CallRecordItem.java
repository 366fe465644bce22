/*
 * Holds one call record and copies it field by field between three forms: the server result form
 * (CallRecordHeadItemResultObject), the database row form (ConfRecordEntry) and this class.
 * ConfRecordDataSource uses fromConfRecordEntry when it reads rows. Every copy is a plain
 * assignment, so a boxed field that is null in the source stays null here.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.datasource.ConfRecordEntry;
import com.alibaba.android.teleconf.sdk.objects.CallRecordHeadItemResultObject;

public class CallRecordItem {

    public Integer noAnswerCount;

    // target number and nickname
    public String targetNumber;
    public String targetNicks;

    public String targetTitle;

    //callTime
    public String lastBeginTime;

    public String targetUids;

    /**
     * ikey must be non-empty for ConfRecordDataSource.deleteRecord to act on a record.
     */
    public String ikey;

    /**
     * ownerUid is primitive, so it defaults to 0 rather than null, and the head constructor takes
     * it as a separate argument.
     */
    public long ownerUid;

    public Long id;
    public Integer type;

    public long getOwnerUid() {
        return ownerUid;
    }

    public CallRecordItem() {
    }

    /**
     * A null head leaves every field at its default, ownerUid 0 and the boxed fields null, instead
     * of throwing.
     */
    public CallRecordItem(CallRecordHeadItemResultObject head, long owner) {
        if (head == null) {
            return;
        }
        this.noAnswerCount = head.noAnswerCount;
        this.targetNumber = head.targetNumber;
        this.targetNicks = head.targetNicks;
        this.targetTitle = head.targetTitle;
        this.lastBeginTime = head.lastBeginTime;
        this.targetUids = head.targetUids;
        this.ikey = head.ikey;
        this.ownerUid = owner;
        this.type = head.type;
        this.id = head.id;
    }

    /**
     * ownerUid is not copied, so a round trip through toResultObject and the head constructor
     * needs the owner supplied again.
     */
    public CallRecordHeadItemResultObject toResultObject() {
        CallRecordHeadItemResultObject head = new CallRecordHeadItemResultObject();
        head.noAnswerCount = this.noAnswerCount;
        head.targetNumber = this.targetNumber;
        head.targetNicks = this.targetNicks;
        head.targetTitle = this.targetTitle;
        head.lastBeginTime = this.lastBeginTime;
        head.targetUids = this.targetUids;
        head.ikey = this.ikey;
        head.type = this.type;
        head.id = this.id;
        return head;
    }

    /**
     * Unlike toResultObject, this copies ownerUid too, giving the full row form.
     */
    public ConfRecordEntry toConfRecordEntry() {
        ConfRecordEntry confRecordEntry = new ConfRecordEntry();
        confRecordEntry.noAnswerCount = this.noAnswerCount;
        confRecordEntry.targetNumber = this.targetNumber;
        confRecordEntry.targetNicks = this.targetNicks;
        confRecordEntry.targetTitle = this.targetTitle;
        confRecordEntry.lastBeginTime = this.lastBeginTime;
        confRecordEntry.targetUids = this.targetUids;
        confRecordEntry.ikey = this.ikey;
        confRecordEntry.ownerUid = this.ownerUid;
        confRecordEntry.id = this.id;
        confRecordEntry.type = this.type;
        return confRecordEntry;
    }

    /**
     * Returns null for a null entry, so callers must check the result, as getLastBeginTime does.
     */
    public static CallRecordItem fromConfRecordEntry(ConfRecordEntry confRecordEntry) {
        if (confRecordEntry == null) {
            return null;
        }
        CallRecordItem callRecordItem = new CallRecordItem();
        callRecordItem.noAnswerCount = confRecordEntry.noAnswerCount;
        callRecordItem.targetNumber = confRecordEntry.targetNumber;
        callRecordItem.targetNicks = confRecordEntry.targetNicks;
        callRecordItem.targetTitle = confRecordEntry.targetTitle;
        callRecordItem.lastBeginTime = confRecordEntry.lastBeginTime;
        callRecordItem.targetUids = confRecordEntry.targetUids;
        callRecordItem.ikey = confRecordEntry.ikey;
        callRecordItem.ownerUid = confRecordEntry.ownerUid;
        callRecordItem.id = confRecordEntry.id;
        callRecordItem.type = confRecordEntry.type;
        return callRecordItem;
    }
}
