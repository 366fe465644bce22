/*
 * Handed to a security SDK when it starts (EpSecurityExtension.initSdk): through it the SDK asks the
 * app to log the user out, or to log out and disable logins from this device.
 */
package taurus;

public interface SecurityHandler {

    void logoutAction();

    void disableLoginAction();
}
