/*
 * String keys for identity verification: a contact-choice source, a JSAPI login extra and a
 * contact-verify error action.
 */
package taurus;

public class IdentityVerifyConstants {
   public static final String SOURCE_CHOOSE_MOBILE_CONTACTS = "source_choose_mobile_contacts";
   public static final String IS_FROM_JSAPI_TO_LOGIN = "is_from_jsapi_to_login";
   public static final String ACTION_CONTACT_VERIFY_ERROR = "action.identity.by.contact.verify.error";
}
