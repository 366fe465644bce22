/*
 * Value object for one scheduled conference as synced from the server; type TYPE_RESERVED marks a
 * live reservation and any other value a cancellation.
 */
package taurus;

import android.text.TextUtils;

public class ReservedConfRecord {
    public static final int TYPE_RESERVED = 1;

    public String conferenceId;
    public String logicConferenceId;
    public int type;
    public String title;
    public String detailUrl;
    public long startTime;
    public long endTime;

    public boolean isReserved() {
        return type == TYPE_RESERVED;
    }

    @Override
    public int hashCode() {
        // Hashes only conferenceId, type and logicConferenceId, a subset of the fields equals
        // compares, so equal records always hash alike. Example: with both ids null and type 1 the
        // result is (0*31+1)*31+0 = 31.
        int hashcode = conferenceId != null ? conferenceId.hashCode() : 0;
        hashcode = hashcode * 31 + type;
        hashcode = hashcode * 31 + (logicConferenceId != null ? logicConferenceId.hashCode() : 0);
        return hashcode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReservedConfRecord) {
            ReservedConfRecord other = (ReservedConfRecord) obj;
            return startTime == other.startTime && endTime == other.endTime
                    && type == other.type && TextUtils.equals(logicConferenceId, other.logicConferenceId)
                    && TextUtils.equals(title, other.title) && TextUtils.equals(conferenceId, other.conferenceId)
                    && TextUtils.equals(detailUrl, other.detailUrl);
        }
        // Reached only for other types, where Object.equals compares identity and so yields false.
        return super.equals(obj);
    }
}
