/*
 * Values the IM pages share: TODO_CARD_GROUP_ANNOUNCE is the business type of a link-card ding
 * made from a group announcement (DingUtils2 sets it, DingImUtils reads it for the summary).
 */
package taurus;

public final class IMConstants {

    public static final String TODO_CARD_GROUP_ANNOUNCE = "groupAnnouncement";

    private IMConstants() {
    }
}
