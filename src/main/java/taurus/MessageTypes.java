/*
 * The standard entries of the message long-press menu, by menu id, which message processors add
 * to or remove from a message's menu.
 */
package taurus;

public class MessageTypes {

    public static class Types {
        public static final MenuAction COPY = new MenuAction(1, 0);
        public static final MenuAction DELETE = new MenuAction(2, 0);
        public static final MenuAction FORWARD = new MenuAction(3, 0);
        public static final MenuAction forwardMenu = FORWARD;
        public static final MenuAction RESEND = new MenuAction(4, 0);
        public static final MenuAction MULTI_SELECT = new MenuAction(6, 0);
        public static final MenuAction RECALL = new MenuAction(8, 0);
        public static final MenuAction REPLY = new MenuAction(17, 0);
    }
}
