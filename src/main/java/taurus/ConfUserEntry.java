/*
 * One callee of a phone (PSTN) invite: the user id when the callee has an account (empty
 * otherwise), the phone number to dial, and the display name. The dialled number is also its
 * destination in the invite list.
 */
package taurus;

public class ConfUserEntry {
    private final String uid;
    private final String phone;
    private final String nick;

    public ConfUserEntry(String uid, String phone, String nick) {
        this.uid = uid;
        this.phone = phone;
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getDestination() {
        return phone;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String toString() {
        return "ConfUserEntry{uid='" + uid + "', phone='" + phone + "', nick='" + nick + "'}";
    }
}
