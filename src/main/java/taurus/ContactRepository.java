/*
 * Values of the contact module read from its configuration. CurrentPhoneSource gives the tip that
 * the user detail page shows before it phones a colleague (the contact config
 * "current_phone_tips"); it is empty when none is set, and the call then goes out at once.
 */
package taurus;

public final class ContactRepository {

    private ContactRepository() {
    }

    public static final class CurrentPhoneSource {
        private static final String KEY = "current_phone_tips";

        private CurrentPhoneSource() {
        }

        public static String getCurrentPhone() {
            return FeatureSwitch7.getConfig(KEY);
        }
    }
}
