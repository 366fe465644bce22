package taurus;

/**
 * String role codes for meeting participants and for the agent and checker roles, kept as
 * interface constants.
 */
public interface MeetingRoleKeys {
    String ORGANIZER = "meeting_organizer"; // 组织者角色码
    String ATTENDEE = "meeting_attendence"; //参会人角色码
    String AGENT_OPERATOR = "meeting_agent_operator";
    String AGENT_CHECKER = "meeting_agent_checker";
    String NORMAL_CHECKER = "meeting_normal_checker";
}
