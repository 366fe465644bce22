/*
 * A request for exclusive (dedicated-device) face recognition as a scene FaceBoxInterface checks
 * and records: the organisation, the app (agent) asking and the kind of business check.
 */
package taurus;

public class BaseActionRequest extends ExclusiveFaceScene {
    public String mCorpId;
    public long mAgentId;
    public int mBizType;
}
