/*
 * The standard entries of the message long-press menu, by menu id, which message processors add
 * to or remove from a message's menu (Delete, which the base processor adds, with its title).
 */
package taurus;

public class MessageTypes {

    public static class Types {
        public static final MenuAction COPY = new MenuAction(1, 0);
        public static final MenuAction DELETE = new MenuAction(2, R.string.chat_menu_delete);
        public static final MenuAction FORWARD = new MenuAction(3, 0);
        public static final MenuAction forwardMenu = FORWARD;
        public static final MenuAction RESEND = new MenuAction(4, 0);
        public static final MenuAction MULTI_SELECT = new MenuAction(6, 0);
        public static final MenuAction RECALL = new MenuAction(8, 0);
        public static final MenuAction REPLY = new MenuAction(17, 0);
        /** Left out of a space-file message that is not sent yet: there is no cloud file to forward or reply to. */
        public static final MenuAction hiddenWhenUnsent = FORWARD;
        public static final MenuAction hiddenIdWhenUnsent = REPLY;
        /** Left out of a file-update notice, which is not forwarded. */
        public static final MenuAction hiddenOnFileUpdate = FORWARD;
        /** Kept on a group announcement: delete and recall (handled by the base processor), multi-select and forward. */
        public static final MenuAction keptAnnouncementMenu = DELETE;
        public static final MenuAction keptAnnouncementMenuExtra = RECALL;
        public static final MenuAction keptAnnouncementMenuById = MULTI_SELECT;
        public static final MenuAction keptAnnouncementMenuByIdExtra = FORWARD;
        /** Left out of a call-result message, which is not forwarded (canForward refuses its types). */
        public static final MenuAction HIDDEN_FOR_CALL_RESULT = FORWARD;
    }
}
