/*
 * Holds string constants for conference status changes, member and call events, and call result
 * values, so the code that compares or sends them shares one spelling.
 */
package taurus;

public class CallStateConstants {

    /**
     * Status-change values in upper-case underscore form; the NEW_ and NOTSTART_ values near the
     * end share this style.
     */
    public final static String notStartToCancel = "NOTSTART_TO_CANCEL";
    public final static String underwayToEnd = "UNDERWAY_TO_END";

    /**
     * Event names mix styles. Most are lower-case with hyphens, but kickOut, hangup, redialHangup
     * and answer are upper-case, and leaveConference uses a space where leaveConf uses a hyphen.
     * Any equals comparison depends on this exact spelling.
     */
    public final static String addMemberEvent = "add-member";
    public final static String removeMemberEvent = "remove-member";
    public final static String kickOut = "KICK_OUT";
    public final static String leaveConference = "leave conference";
    public final static String callerIsCalling = "caller-is-calling";
    public final static String callerAnswer = "caller-answer";
    public final static String callerHangup = "caller-hangup";
    public final static String callerBye = "caller-bye";
    public final static String startTalking = "start-talking";
    public final static String stopTalking = "stop-talking";
    public final static String mute = "mute";
    public final static String unmute = "unmute";
    public final static String leaveConf = "leave-conf";
    public final static String hangup = "HANGUP";
    public final static String redialHangup = "REDIAL_HANGUP";
    public final static String answer = "ANSWER";
    public final static String calleeIsCalling = "callee-is-calling";
    public final static String noise = "noise";
    public final static String muteAll = "mute-all";
    public final static String unmuteAll = "unmute-all";

    /**
     * Upper-case call result values, kept apart from the events above.
     */
    public final static String noAnswer = "NO_ANSWER";
    public final static String unableConnect = "UNABLE_CONNECT";
    public final static String shutdown = "SHUTDOWN";
    public final static String refuse = "REFUSE";
    public final static String normalClearing = "NORMAL_CLEARING";
    public final static String calling = "CALLING";
    public final static String outOfService = "OUT_OF_SERVICE";
    public final static String notActive = "NOT_ACTIVE";
    public final static String prevented = "PREVENTED";

    /**
     * Conference begin and end events in hyphenated lower-case form.
     */
    public final static String endConference = "end-conference";
    public final static String beginConference = "begin-conference";

    public final static String newUnderway = "NEW_UNDERWAY";
    public final static String newNotStart = "NEW_NOTSTART";
    public final static String notStartToUnderway = "NOTSTART_TO_UNDERWAY";

}
