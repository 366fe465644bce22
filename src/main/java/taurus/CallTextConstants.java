/*
 * Call type values the meeting server answers in a create result (ConfCreateResult.callType).
 * The dual-invite call type marks a conference created under the large-conference ("dual")
 * protocol level, the level MoziConfRpcServiceImpl asks for in the create request.
 */
package taurus;

public class CallTextConstants {
    public static final String call_type_dual_invite_enable = String.valueOf(RecordConstants.LEVEL_DUAL);
}
