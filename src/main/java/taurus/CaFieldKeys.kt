/*
 * Exposes the field-name strings for CA name, phone, ID card and verification type. The setters
 * are private and nothing in the class changes them, so the keys act as constants.
 */
package taurus

public class CaFieldKeys {

    public companion object {

        public var nameKey: String = "ca_name"
            private set

        public var phoneKey: String = "ca_phone"
            private set

        public var idCardKey: String = "ca_id_card"
            private set

        public var verifyTypeKey: String = "ca_verify_type"
            private set
    }
}
