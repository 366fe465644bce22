/*
 * Supplies fixed key names for CA user fields. The private values are never reassigned, so each
 * getter always returns the same string.
 */
package taurus

/**
 * 获取CA字段名的便捷方法类
 */
@Deprecated("")
class CaFieldNames {
    companion object {
        private var name = "ca_name"
        private var phone = "ca_phone"
        private var idCard = "ca_id_card"
        private var verifyType = "ca_verify_type"

        fun getNameKey(): String = name
        fun getPhoneKey(): String = phone
        fun getIdCardKey(): String = idCard
        fun getVerifyTypeKey(): String = verifyType
    }
}
