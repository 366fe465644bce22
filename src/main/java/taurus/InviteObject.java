/*
 * Immutable invitee built only by the two factories. createUser gives type 0 with just a uid,
 * leaving destination and nick null; createPstn gives type 1 with a destination and nick. isPstn
 * tests the type code, and toString prints all four fields for logging.
 */
package taurus;

public class InviteObject {

    private static final int TYPE_USER = 0;
    private static final int TYPE_PSTN = 1;

    public final int type;

    public final String uid;

    public final String destination;

    public final String nick;

    public static InviteObject createUser(String uid) {
        return new InviteObject(TYPE_USER, uid, null, null);
    }

    public static InviteObject createPstn(String uid, String destination, String nick) {
        return new InviteObject(TYPE_PSTN, uid, destination, nick);
    }

    /**
     * Private, so type can only ever be TYPE_USER or TYPE_PSTN.
     */
    private InviteObject(int type, String uid, String destination, String nick) {
        this.type = type;
        this.uid = uid;
        this.destination = destination;
        this.nick = nick;
    }

    public boolean isPstn() {
        return type == TYPE_PSTN;
    }

    @Override
    public String toString() {
        return "InviteObject{" +
                "type=" + type +
                ", uid='" + uid + '\'' +
                ", destination='" + destination + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
