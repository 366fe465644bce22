/*
 * The app's resource ids (R) under the name ChatResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ChatResources {

    private ChatResources() {
    }

    public static final class string {

        private string() {
        }

        public static final int select_contact_name_card = R.string.select_contact_name_card;
        public static final int send_name_card_to_chat = R.string.send_name_card_to_chat;
    }
}
