/*
 * Null-tolerant accessors: the name is read from getId and the uid from getType, and the uid is
 * also empty when the type is null.
 */
package taurus;

public class ParticipantUtils {

    public static String getParticipantName(Stream2 participant){
        return  participant == null ? "" : participant.getId();
    }

    public static String getParticipantUid(Stream2 participant){
        return  participant == null || participant.getType() == null? "" : participant.getType();
    }
}
