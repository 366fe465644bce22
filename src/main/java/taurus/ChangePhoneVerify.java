/*
 * The SMS code the user typed to confirm a phone-number change, with the flow ticket of that
 * change.
 */
package taurus;

public class ChangePhoneVerify {

    private String smsCode;
    private String flowTicket;

    public ChangePhoneVerify(String smsCode, String flowTicket) {
        this.smsCode = smsCode;
        this.flowTicket = flowTicket;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getFlowTicket() {
        return flowTicket;
    }
}
